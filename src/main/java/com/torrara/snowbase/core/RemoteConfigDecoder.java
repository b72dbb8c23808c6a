package com.torrara.snowbase.core;

import com.torrara.securityfusion.compression.DeflateCompressor;

/**
 * Holds the decompressor used for remote configuration data.
 */
final class RemoteConfigDecoder {

    public static final DeflateCompressor compressor = new DeflateCompressor();
}
