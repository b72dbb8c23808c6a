/*
 * Declares the operations of a sequential binary buffer. Writers append integers, longs, booleans,
 * doubles, strings and byte arrays, and readers take them back in the same order. The buffer
 * tracks its position, total length and unread remainder, and subclasses supply the actual
 * encoding.
 */
package com.torrara.argopref.migration.v2.serialized;

/**
 * Abstract base class for serialized data operations.
 */
abstract class AbstractSerializedData {

    public AbstractSerializedData() {}

    public abstract int length();

    public abstract void skip(int count);

    // Write methods
    public abstract void writeInt32(int x);

    public abstract void writeInt64(long x);

    public abstract void writeBool(boolean value);

    /**
     * Raw bytes have two overload pairs, writeByteArray and writeBytes, each with a sliced form
     * and a whole-array form.
     */
    public abstract void writeByteArray(byte[] bytes, int offset, int count);

    public abstract void writeByteArray(byte[] bytes);

    public abstract void writeByte(int i);

    public abstract void writeByte(byte b);

    public abstract void writeDouble(double d);

    public abstract void writeString(String s);

    public abstract void writeBytes(byte[] b, int offset, int count);

    public abstract void writeBytes(byte[] b);

    // Read methods
    public abstract int readInt32(boolean exception);

    /**
     * Each read takes a flag whose effect the implementation defines; the parsers in
     * SerializedDataUtils pass false on every read.
     */
    public abstract long readInt64(boolean exception);

    public abstract boolean readBool(boolean exception);

    public abstract byte[] readData(int count, boolean exception);

    public abstract byte[] readByteArray(boolean exception);

    public abstract double readDouble(boolean exception);

    public abstract String readString(boolean exception);

    public abstract void readBytes(byte[] buff, boolean exception);

    public abstract int remaining();

    public abstract int getPosition();
}
