/*
 * Checks WalleChannelReader.getChannel against APK files built on the fly: one whose signing block
 * carries a channel JSON, one whose block holds only an empty value under another id, and bytes
 * that are not a zip at all. Each is written to a temp file set as the application's sourceDir
 * before getChannel is called.
 */
package com.midatec.pujia8interface.walle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {

    @Test
    public void readsTheChannelFromTheSigningBlock() throws Exception {
        assertEquals("pujia8", channelOf(apk("{\"channel\":\"pujia8\",\"buildtime\":\"1\"}")));
    }

    @Test
    public void answersNullWithoutAChannel() throws Exception {
        assertNull(channelOf(apk(null)));
        // Three bytes hold no zip end record, so no block can be found. Null is expected rather
        // than an exception.
        assertNull(channelOf(new byte[]{1, 2, 3}));
    }

    private static String channelOf(byte[] apk) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = File.createTempFile("app", ".apk");
        Files.write(file.toPath(), apk);
        context.getApplicationInfo().sourceDir = file.getPath();
        return WalleChannelReader.getChannel(context);
    }

    /** A zip whose central directory is preceded by an APK Signing Block holding Walle's channel, if any. */
    private static byte[] apk(String channelJson) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(new byte[]{1, 2, 3});
        }
        byte[] bytes = zip.toByteArray();
        // The zip has no comment, so its end record is the last 22 bytes. Offset 16 within it
        // holds the start of the central directory.
        int eocd = bytes.length - 22;
        int centralDir = ByteBuffer.wrap(bytes, eocd + 16, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] value = channelJson == null ? new byte[0] : channelJson.getBytes(StandardCharsets.UTF_8);
        // Without JSON, an empty value is stored under the other id, which the null test expects
        // getChannel to ignore.
        int id = channelJson == null ? 0x7109871a : 0x71777777;
        // Layout: an 8-byte size, then one pair (8-byte length, 4-byte id, value), then the size
        // again and a 16-byte magic. For the 36-byte channel JSON the capacity is 8+12+36+24 = 80,
        // the size is 72 and the pair length is 40.
        ByteBuffer block = ByteBuffer.allocate(8 + 12 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
        long size = block.capacity() - 8;
        block.putLong(size).putLong(4 + value.length).putInt(id).put(value).putLong(size);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer result = ByteBuffer.allocate(bytes.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block is spliced in just before the central directory, which moves the directory
        // forward by the block's length.
        result.put(bytes, 0, centralDir).put(block.array()).put(bytes, centralDir, bytes.length - centralDir);
        // The end record has shifted by the block length too, so its directory-offset field now
        // sits at block.capacity() + eocd + 16. It is rewritten to the moved directory start, for
        // example 80 bytes later with the channel block.
        result.putInt(block.capacity() + eocd + 16, centralDir + block.capacity());
        return result.array();
    }
}
