/*
 * Declares an empty interface that GzipCompressor and DeflateCompressor implement, each defining
 * its own method outside it.
 */
package com.torrara.securityfusion.compression;

public interface Compressor {}
