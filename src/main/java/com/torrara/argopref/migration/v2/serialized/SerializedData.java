/*
 * All reads advance one shared buffer position, so fields must be read in the order they were
 * written. readBool, readDouble and readString are built on readInt32, readInt64 and
 * readByteArray, and readData fills a new array through readBytes. A read that runs out of bytes
 * leaves the position where it was, and readByteArray rewinds to its header, so such a read
 * consumes nothing.
 */
package com.torrara.argopref.migration.v2.serialized;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reader of the binary blobs the 2.x app stored: little-endian int32/int64, and strings/byte arrays
 * as a 1-byte length (below 254) or 0xFE plus a 3-byte length, padded with zeros to a multiple of 4.
 * With exception == false a read past the end answers 0, false or null; with true it throws.
 * It only reads: the write methods are not supported.
 */
public class SerializedData extends AbstractSerializedData {

    /**
     * Null after cleanup, when any further call throws a NullPointerException.
     */
    private ByteBuffer buffer;

    /**
     * Wrapping shares the caller's array rather than copying it; the little-endian order set here
     * governs every multi-byte read.
     */
    public SerializedData(byte[] data) {
        this.buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Drops the buffer; the reader cannot be used afterwards.
     */
    public void cleanup() {
        this.buffer = null;
    }

    @Override
    public int length() {
        // For a wrapped array the limit is the whole size, not the bytes left.
        return buffer.limit();
    }

    @Override
    public void skip(int count) {
        // skip has no exception flag: moving past the limit or before zero throws
        // IllegalArgumentException.
        buffer.position(buffer.position() + count);
    }

    @Override
    public void writeInt32(int x) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeInt64(long x) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeBool(boolean value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeByteArray(byte[] bytes, int offset, int count) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeByte(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeByte(byte b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeDouble(double d) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeString(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeBytes(byte[] b, int offset, int count) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeBytes(byte[] b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int readInt32(boolean exception) {
        try {
            // Bytes 01 00 00 00 read as 1 in little-endian order.
            return buffer.getInt();
        } catch (BufferUnderflowException e) {
            if (exception) throw new RuntimeException("read int32 error", e);
            // A 0 here looks the same as a stored zero.
            return 0;
        }
    }

    @Override
    public long readInt64(boolean exception) {
        try {
            return buffer.getLong();
        } catch (BufferUnderflowException e) {
            if (exception) throw new RuntimeException("read int64 error", e);
            return 0;
        }
    }

    /**
     * A bool is stored as one of two int32 constructor ids.
     */
    @Override
    public boolean readBool(boolean exception) {
        // Four bytes are consumed even when the value matches neither constant.
        int constructor = readInt32(exception);
        if (constructor == 0x997275b5) {
            return true;
        } else if (constructor == 0xbc799737) {
            return false;
        }
        if (exception) throw new RuntimeException("Not bool value!");
        return false;
    }

    @Override
    public byte[] readData(int count, boolean exception) {
        // With exception false and too few bytes left, the array comes back all zeros, since
        // nothing is copied into it.
        byte[] data = new byte[count];
        readBytes(data, exception);
        return data;
    }

    @Override
    public byte[] readByteArray(boolean exception) {
        int start = buffer.position();
        try {
            // Masking reads the byte unsigned, so 0xFE gives 254 rather than -2.
            int length = buffer.get() & 0xFF;
            int headerLength = 1;
            if (length >= 254) {
                // Both 254 and 255 lead here; the next three bytes are the length, low byte first,
                // so FE 2C 01 00 gives 300.
                length = (buffer.get() & 0xFF) | (buffer.get() & 0xFF) << 8 | (buffer.get() & 0xFF) << 16;
                headerLength = 4;
            }
            byte[] data = new byte[length];
            buffer.get(data);
            // header and data are padded together to a multiple of 4
            int padding = (4 - (headerLength + length) % 4) % 4;
            // A 1-byte header with 5 data bytes makes 6, so 2 padding bytes follow; a 4-byte
            // header with 300 bytes makes 304, so none follow.
            buffer.position(buffer.position() + padding);
            return data;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            // The IllegalArgumentException comes from position when the padding runs past the
            // limit.
            buffer.position(start);
            if (exception) throw new RuntimeException("read byte array error", e);
            return null;
        }
    }

    @Override
    public double readDouble(boolean exception) {
        // With exception false a short buffer gives bits 0, so 0.0.
        return Double.longBitsToDouble(readInt64(exception));
    }

    @Override
    public String readString(boolean exception) {
        byte[] data = readByteArray(exception);
        // A failed read stays null rather than becoming an empty string.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public void readBytes(byte[] buff, boolean exception) {
        try {
            // With fewer bytes left than buff holds, nothing is copied and the position does not
            // move.
            buffer.get(buff);
        } catch (BufferUnderflowException e) {
            if (exception) throw new RuntimeException("read bytes error", e);
        }
    }

    @Override
    public int remaining() {
        return buffer.remaining();
    }

    @Override
    public int getPosition() {
        return buffer.position();
    }
}
