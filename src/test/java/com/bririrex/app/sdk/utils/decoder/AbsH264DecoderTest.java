package com.bririrex.app.sdk.utils.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live stream's framing as the decoders parse it: 0A 0B 0C, type, 4-byte length, payload. */
@RunWith(RobolectricTestRunner.class)
public class AbsH264DecoderTest {
    private final List<String> frames = new ArrayList<>();

    private final AbsH264Decoder decoder = new AbsH264Decoder() {
        public void init() { }
        public boolean isHwDecode() { return false; }
        public void decodeFrame(int type, byte[] buf, int offset, int end) {
            frames.add(type + ":" + new String(buf, offset, end - offset));
        }
        public void decodeEnd(int code) { }
        public void setSurface(Surface surface) { }
        public CacheBitmap getShowCacheBitmap() { return null; }
    };

    private static byte[] frame(int type, String payload) {
        byte[] p = payload.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x0A, 0x0B, 0x0C, (byte) type, 0, 0, (byte) (p.length >> 8), (byte) p.length}, 0, 8);
        out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private void receive(byte[] chunk) {
        decoder.add2buffer(chunk, chunk.length);
        decoder.decode();
    }

    @Test
    public void waitsForAKeyFrameSkipsNoiseAndJoinsSplitFrames() {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(new byte[]{1, 2, 0x0A, 0x0B, 0x0C, 0, 0x7f, 0, 0, 0, 9}, 0, 11); // noise, a marker with a bad length
        byte[] p0 = frame(1, "before-key");
        s.write(p0, 0, p0.length);
        byte[] key = frame(0, "SPS-PPS-IDR");
        s.write(key, 0, key.length);
        byte[] p1 = frame(1, "P1");
        s.write(p1, 0, p1.length);
        byte[] all = s.toByteArray();
        int cut = all.length - p1.length - 5; // the key frame arrives in two pieces
        receive(Arrays.copyOfRange(all, 0, cut));
        assertEquals(0, frames.size());
        receive(Arrays.copyOfRange(all, cut, all.length));
        assertEquals(Arrays.asList("0:SPS-PPS-IDR", "1:P1"), frames);
    }

    @Test
    public void droppingAnOverfullBufferWakesTheBlockedReceiver() throws Exception {
        receive(new byte[60000]); // no frame marker: kept while the decoder looks for one
        receive(new byte[60000]);
        Thread receiver = new Thread(() -> {
            decoder.add2buffer(new byte[30000], 30000);
            decoder.add2buffer(new byte[40000], 40000); // the receive buffer is full: waits for the decoder
        });
        receiver.setDaemon(true);
        receiver.start();
        while (receiver.isAlive() && receiver.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        decoder.decode(); // too much for the decode buffer: all of it is dropped
        receiver.join(2000);
        assertFalse(receiver.isAlive());
    }
}
