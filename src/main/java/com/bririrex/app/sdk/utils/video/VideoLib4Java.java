/*
 * Finds a video's length in whole seconds by walking MP4 boxes from a file stream. It goes into
 * the moov box and reads the timescale and duration from mvhd. A missing file, a read error, a
 * size that cannot be handled or a missing box all give 0.
 */
package com.bririrex.app.sdk.utils.video;

import com.coremedia.iso.IsoTypeReader;
import com.bririrex.app.sdk.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoLib4Java {

    /**
     * Reads four bytes big-endian as an unsigned value, e.g. 00 00 01 00 gives 256. The int result
     * is masked to 32 bits after widening, so values of 0x80000000 and above stay positive.
     */
    public static long readUint32(byte[] buffer, int offset) {
        return (((buffer[offset + 0] << 24) & 0xFF000000) | ((buffer[offset + 1] << 16) & 0xFF0000)
                | ((buffer[offset + 2] << 8) & 0xFF00)
                | (0xFF & buffer[offset + 3])) & 0xFFFFFFFFL;
    }

    public long getDuration(String filename) {
        File inputFile = new File(filename);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputFile);
            return findDuration(inputStream);
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, so it gives 0 as well.
            return 0;
        } finally {
            IoUtils.closeSilently(inputStream);
        }
    }

    private long findDuration(InputStream in) throws IOException {
        // available() serves as the end-of-data test for the stream.
        while (in.available() > 0) {
            // 解析一个box
            byte[] headBytes = new byte[8];
            in.read(headBytes);
            long boxSize = readUint32(headBytes, 0);
            // Sizes 0 (box runs to end of file) and 1 (64-bit size follows) are not followed; they
            // end the search with 0.
            if (boxSize < 8) {
                return 0;
            }
            String boxType = new String(headBytes, 4, 4, "utf-8");
            if (boxType.equals("moov")) {
                // Goes on reading box headers from the same stream, now inside moov, until mvhd is
                // found.
                return findDuration(in);
            }
            if (boxType.equals("mvhd")) {
                long dataSize = boxSize - 8;
                // A version 0 body needs at least 20 bytes: version and flags, creation time,
                // modification time, timescale and duration, four bytes each.
                if (dataSize < 20 || dataSize > in.available()) {
                    return 0;
                }
                byte[] data = new byte[(int) dataSize];
                in.read(data);
                ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                long timeScale;
                long duration;
                // Version 1 stores creation and modification times as 8 bytes each, so the
                // timescale starts at 20 and the duration is 8 bytes, needing 32 bytes in all.
                if (IsoTypeReader.readUInt8(byteBuffer) == 1) {
                    if (data.length < 32) {
                        return 0;
                    }
                    ((Buffer) byteBuffer).position(20);
                    timeScale = IsoTypeReader.readUInt32(byteBuffer);
                    duration = byteBuffer.getLong();
                } else {
                    ((Buffer) byteBuffer).position(12);
                    timeScale = IsoTypeReader.readUInt32(byteBuffer);
                    duration = IsoTypeReader.readUInt32(byteBuffer);
                }
                if (timeScale == 0) {
                    return 0;
                }
                // Integer division drops the fraction: duration 150000 at timescale 1000 gives
                // 150, and 1999 at 1000 gives 1.
                return duration / timeScale;
            }
            // Skips the body of any other box to reach the next header.
            in.skip(boxSize - 8);
        }
        return 0;
    }
}
