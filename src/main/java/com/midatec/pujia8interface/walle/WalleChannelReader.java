/*
 * Reads the APK at the app's install path from the end backwards: first the ZIP central directory
 * offset, then the signing block just before it, then the id-value pairs inside that block. The
 * value under the channel id is parsed as JSON and its channel field returned. Every failure along
 * the way, whether a malformed structure or an I/O or JSON error, yields null.
 */
package com.midatec.pujia8interface.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * 读取 Walle 写在 APK Signing Block 里的渠道信息
 */
public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    /**
     * Size of the fixed part of the ZIP end record, without its variable comment.
     */
    private static final int EOCD_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public static String getChannel(Context context) {
        try {
            String json = readBlock(context.getApplicationInfo().sourceDir, CHANNEL_BLOCK_ID);
            // Missing block, missing key or bad JSON all give null.
            return json == null ? null : new JSONObject(json).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(String apkPath, int blockId) throws Exception {
        RandomAccessFile file = new RandomAccessFile(apkPath, "r");
        try {
            FileChannel channel = file.getChannel();
            long centralDirOffset = findCentralDirOffset(channel);
            // The signing block needs at least an 8-byte leading size and a 24-byte footer before
            // the central directory.
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
            // The footer holds the block size, which counts every byte after the leading 8-byte
            // size field, followed by the 16-byte magic.
            long blockSize = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI
                    || blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            // Starts at the leading size field. Example: blockSize 4096 and offset 100000 give
            // start 95896 and 4080 bytes, covering the pairs plus the 8-byte trailing size field.
            ByteBuffer pairs = read(channel, centralDirOffset - blockSize - 8, (int) (blockSize - 16));
            pairs.position(8);
            // Stops when under 12 bytes remain, which is how the trailing 8-byte size field is
            // left unread.
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                // A pair length covers the 4-byte id plus its value, so anything shorter than 4 or
                // running past the data is malformed.
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                if (id == blockId) {
                    byte[] value = new byte[(int) length - 4];
                    pairs.get(value);
                    return new String(value, "UTF-8");
                }
                pairs.position(pairs.position() + (int) length - 4);
            }
            return null;
        } finally {
            file.close();
        }
    }

    private static long findCentralDirOffset(FileChannel channel) throws Exception {
        long size = channel.size();
        // The ZIP comment length is at most 0xffff bytes, so the end record must lie within the
        // last 22 + 0xffff bytes.
        int tail = (int) Math.min(size, EOCD_SIZE + 0xffff);
        ByteBuffer buffer = read(channel, size - tail, tail);
        for (int i = tail - EOCD_SIZE; i >= 0; i--) {
            // Accepts a record only if its comment length at offset 20 equals the bytes after it.
            // Example: no comment and size 1000 give tail 1000, and the match is at i = 978.
            if (buffer.getInt(i) == 0x06054b50 && (buffer.getShort(i + 20) & 0xffff) == tail - EOCD_SIZE - i) {
                // The offset is read as unsigned 32 bits.
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        // A return of -1 fails the < 32 check in readBlock.
        return -1;
    }

    private static ByteBuffer read(FileChannel channel, long position, int length) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        // A single read is made; a short read leaves a smaller limit after flip, so later reads
        // past it throw and getChannel returns null.
        channel.read(buffer, position);
        buffer.flip();
        return buffer;
    }
}
