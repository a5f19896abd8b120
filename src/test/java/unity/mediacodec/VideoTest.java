/*
 * Tests, under Robolectric, the SDK call GenerateVideoUnity, which turns a folder of JPEG frames
 * into a video. deviceHasAvcEncoder registers a shadow AVC encoder that copies each input buffer
 * to its output and records the format it was configured with. frames writes numbered 18x18 JPEGs
 * into the app cache. The success test checks the result message, the output size, the configured
 * width and that progress moves in whole frames. The failure test checks an empty folder and an
 * encoder whose configure throws.
 */
package unity.mediacodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.io.FileOutputStream;

import lansavan.cd.sdk.Fixture;

@RunWith(RobolectricTestRunner.class)
public class VideoTest extends Fixture {
    /**
     * The format the SDK configured the shadow encoder with, set by onConfigured and read by the
     * width check.
     */
    private MediaFormat configured;

    /** The device's AVC encoder, as the host provides it: it passes each frame through. */
    private void deviceHasAvcEncoder() {
        // Lists the codec as a video/avc encoder taking YUV420 planar input, so a codec-list
        // lookup finds it; the addEncoder call below gives it behaviour, with 4096-byte input and
        // output buffers.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 16, 16)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar}).build())
                .build());
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                // A pass-through, so the output holds exactly the raw frames fed in, which the
                // length check relies on.
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                configured = format;
            }
        }));
    }

    private File frames(int count) throws Exception {
        File folder = new File(app.getCacheDir(), "frames" + count);
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            // Names run 00.jpg, 01.jpg and so on, each an 18x18 bitmap (not a multiple of 16)
            // saved as JPEG at quality 90.
            try (FileOutputStream out = new FileOutputStream(new File(folder, "0" + i + ".jpg"))) {
                Bitmap.createBitmap(18, 18, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return folder;
    }

    @Test
    public void framesAreEncodedIntoTheOutputWithProgress() throws Exception {
        deviceHasAvcEncoder();
        launch(null);
        File out = new File(app.getCacheDir(), "out.mp4");
        // LastFrameStayTime 0.1 s at 30 fps is 3 extra frames of the last image.
        sdk().GenerateVideoUnity(frames(3).getPath(), out.getPath(), 30, "{\"LastFrameStayTime\":0.1}");
        await(() -> last("OnCreateVideoResult") != null);
        assertEquals("1", last("OnCreateVideoResult"));
        // A 16x16 YUV420 planar frame is 256 luma bytes plus two 64-byte chroma planes, which is
        // 384; 7 frames give 2688 bytes.
        assertEquals("3 frames, 1 leading and 3 stay frames, 16x16 YUV each", 7 * 384, out.length());
        assertEquals("the encoder's size is the frames' cut to 16x16", 16, configured.getInteger(MediaFormat.KEY_WIDTH));
        for (String step : sent("OnCreateVideoProgress")) {
            // Each progress value must be a multiple of 1/7: 2/7 ≈ 0.285714 gives round(1999.998)
            // = 2000, and 2000 % 1000 = 0.
            assertEquals(0, Math.round(Float.parseFloat(step) * 7 * 1000) % 1000);
        }
    }

    @Test
    public void emptyFolderOrNoEncoderFails() throws Exception {
        launch(null);
        // The empty folder has no frames to encode, so the expected result is 0.
        sdk().GenerateVideoUnity(frames(0).getPath(), new File(app.getCacheDir(), "a.mp4").getPath(), 30, "");
        await(() -> last("OnCreateVideoResult") != null);
        assertEquals("0", last("OnCreateVideoResult"));

        // This encoder throws as soon as it is configured, so the second build must also report 0.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(4096, 4096, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
            }

            @Override
            public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto, int flags) {
                throw new IllegalStateException("no AVC encoder on this device");
            }
        }));
        sdk().GenerateVideoUnity(frames(2).getPath(), new File(app.getCacheDir(), "b.mp4").getPath(), 30, "");
        // The first run already left a "0", so waiting only for a non-null last result would pass
        // at once.
        await(() -> sent("OnCreateVideoResult").size() == 2);
        assertEquals("0", last("OnCreateVideoResult"));
    }
}
