/*
 * Encodes the sorted JPEG images of a folder into an H.264 ("video/avc") MP4 file with Android
 * MediaCodec and MediaMuxer. startEncoding checks support and the busy flags, reads optional JSON
 * params, and has the inner ImageProvider list the frames and read their size. startSynthesis then
 * runs configureEncoder and feedFrames on a new thread. feedFrames turns each decoded Bitmap into
 * YUV420 (NV12 or I420, by the colorFormat chosen at construction) and queues it, while
 * drainEncoder pulls encoded output, starts the muxer on the output format change and writes
 * samples. The static encoding and muxerStarted flags are the busy state read by isIdle; release
 * clears them in the thread's finally block before reportFinish posts the result to the UI thread.
 */
package unity.mediacodec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoEncoder {
    private static String TAG = "==UnityMediaCodec==";

    private static VideoEncoder instance;

    /**
     * Creates the shared instance on first call; the constructor runs init, so that first call
     * also probes the device codecs.
     */
    public static VideoEncoder getInstance() {
        if (instance == null) {
            instance = new VideoEncoder();
        }

        return instance;
    }

    /**
     * Busy flag: set by startEncoding before the thread starts and again by feedFrames; cleared by
     * feedFrames when end of stream is queued and by release, which also ends the feed loop.
     */
    public static boolean encoding;
    /**
     * Set only in drainEncoder right after muxer.start; release reads it to decide whether
     * muxer.stop may be called, then clears it.
     */
    public static boolean muxerStarted;

    public MediaMuxer muxer;
    public MediaCodec codec;
    /**
     * Track returned by muxer.addTrack on the output format change, used for every writeSampleData
     * call.
     */
    public int trackIndex;
    /**
     * Set by startEncoding before the thread starts; used for KEY_FRAME_RATE and as the divisor in
     * frameTimeUs, so it must be non-zero.
     */
    public int frameRate;
    /**
     * Zero means not chosen yet; init fills it once and later calls keep it.
     */
    public int colorFormat = 0;
    public ImageProvider provider;
    EncodeCallback callback;
    Activity activity;

    public VideoEncoder() {
        init();
    }

    /**
     * Below API 21 the codec list is read one entry at a time through the static index calls; from
     * API 21 the REGULAR_CODECS list is returned in one call.
     */
    private MediaCodecInfo[] getCodecInfos() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int count = MediaCodecList.getCodecCount();
            MediaCodecInfo[] codecInfo = new MediaCodecInfo[count];
            for (int i = 0; i < count; i++) {
                codecInfo[i] = MediaCodecList.getCodecInfoAt(i);
            }
            return codecInfo;
        } else {
            return new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        }
    }

    /**
     * Integer division truncates, so the value rounds down to a multiple of 4: 1081 / 4 = 270,
     * times 4 = 1080; 7 becomes 4.
     */
    private int alignTo4(int x) {
        return x / 4 * 4;
    }

    /**
     * One-element arrays are used because the anonymous thread can only capture final locals, yet
     * run must write the result code and message.
     */
    private void startSynthesis() {
        final int[] code = new int[1];
        final String[] message = new String[1];

        new Thread() {
            @Override
            public void run() {
                super.run();

                // Starts as success, with the output path as the message; the catch block
                // overwrites both with -1 and the exception text.
                code[0] = 0;
                message[0] = provider.getOutputPath();

                try {
                    Log.d(TAG, " 开始合成");
                    // The size comes from the first listed frame, read by ImageProvider.loadSize,
                    // rounded down to multiples of 4.
                    configureEncoder(alignTo4(provider.getWidth()), alignTo4(provider.getHeight()), provider.getOutputPath());
                    // A null first frame makes feedFrames decode every frame through the provider.
                    feedFrames(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    code[0] = -1;
                    message[0] = e.getMessage();
                } finally {
                    // Runs on success and failure alike, so the flags are idle again before the
                    // callback fires; provider.reset drops the provider's callback, but this
                    // class's callback and activity stay set for reportFinish.
                    release();
                    Log.d(TAG, " 合成结束");
                    reportFinish(code[0], message[0]);
                }
            }
        }.start();
    }

    public boolean isIdle() {
        return !encoding && !muxerStarted;
    }

    /**
     * Stops the codec before the muxer; a failing codec.stop is caught so the muxer is still
     * released and the flags reset.
     */
    public void release() {
        encoding = false;

        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

            codec = null;
        }

        if (muxer != null) {
            try {
                // MediaMuxer.stop throws when the muxer was never started, which happens when no
                // output format change arrived.
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer.release();

            muxer = null;
            muxerStarted = false;
        }

        if (provider != null) {
            provider.reset();
        }
    }

    /**
     * Takes the first of the two supported YUV420 layouts in the order the encoder lists them;
     * when neither is listed, or no encoder was found and the list is empty, it falls back to
     * semi-planar.
     */
    public int chooseColorFormat() {
        int scanFormat = 0;

        int[] formats = getColorFormats();
        for (int format : formats) {
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                scanFormat = format;
                break;
            }
        }

        if (scanFormat <= 0) {
            scanFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }

        return scanFormat;
    }

    /**
     * Returns the color formats of the first encoder that accepts video/avc, or an empty array
     * when there is none.
     */
    public int[] getColorFormats() {
        MediaCodecInfo codecInfo = findEncoder(VCODEC);
        if (codecInfo != null) {
            String codecName = codecInfo.getName();
            Log.d(TAG, "found " + codecName + " supporting: " + VCODEC);

            MediaCodecInfo.CodecCapabilities cap = codecInfo
                    .getCapabilitiesForType(VCODEC);
            return cap.colorFormats;
        } else {
            Log.d(TAG, "found MediaCodec Fail  supporting: " + VCODEC);
        }

        // not supported
        int[] formats = new int[] {};
        return formats;
    }

    /**
     * Only unset values are filled, so repeated calls keep the earlier color choice and provider.
     */
    public void init() {
        if (colorFormat == 0) {
            colorFormat = chooseColorFormat();
        }

        if (provider == null) {
            provider = new ImageProvider();
        }
    }

    public boolean isSupported() {
        // MediaMuxer needs API 18 (JELLY_BEAN_MR2), so older devices report unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }

        return colorFormat > 0 ? true : false;
    }

    /**
     * Results go to OnFinish with a code: 1 unsupported, 2 busy, 3 no frames (called directly on
     * the caller's thread and before the busy flag is set), and later 0 with the output path or -1
     * with the exception message, posted to the UI thread.
     */
    public void startEncoding(Activity context_, String imageFolder_,
                              String outputName, int frameRate_, String params, EncodeCallback callback_) {
        if (!isSupported()) {
            if (callback_ != null) {
                callback_.OnFinish(1, "设备不支持");
            }
            return;
        }

        if (!isIdle()) {
            if (callback_ != null) {
                callback_.OnFinish(2, "正在合成中，请稍候重试");
            }
            return;
        }

        // Defaults mean no ending images and no extra hold on the last frame.
        String endingImageFolder = "";
        int endingFrameCount = 0;
        if (params != null && !params.isEmpty()) {
            try {
                JSONTokener parser = new JSONTokener(params);
                // A params string that is not a JSON object fails the cast; the catch then resets
                // the hold to zero but keeps any ending folder already read.
                JSONObject result = (JSONObject) parser.nextValue();
                if (result != null) {
                    if (result.has("EndingImageFolder")) {
                        endingImageFolder = result.get("EndingImageFolder")
                                .toString();
                    }

                    if (result.has("LastFrameStayTime")) {
                        // Hold time in seconds times frame rate, truncated: 1.5 s at 24 fps gives
                        // 36 extra copies of the last main frame.
                        endingFrameCount = (int) (Float.parseFloat(result.get(
                                "LastFrameStayTime").toString()) * frameRate_);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                endingFrameCount = 0;
            }
        }

        // prepare
        provider.start2(context_, imageFolder_, endingImageFolder,
                endingFrameCount, outputName, callback_);

        // empty frame
        if (provider.getFrameCount() == 0) {
            // Clears the paths and size set up by start2 so nothing stale remains when no frames
            // were found.
            provider.reset();

            if (callback_ != null) {
                callback_.OnFinish(3, "没有序列帧");
            }
            return;
        }

        // runner; busy from here, so a second call fails the idle check while the codec is set up
        encoding = true;
        // These fields are read by the encoding thread and by reportFinish, so they are set before
        // the thread starts.
        activity = context_;
        callback = callback_;
        frameRate = frameRate_;
        startSynthesis();
    }

    /**
     * Posts to the UI thread; the callback is checked again inside because the runnable runs
     * later.
     */
    private void reportFinish(final int code, final String message) {
        // execute finish callback
        if (callback != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.OnFinish(code, message);
                    }
                }
            });
        }
    }

    /**
     * Bit rate is 256 * 16 * 1024 = 4,194,304 bits per second, with a key frame every 10 seconds.
     */
    public void configureEncoder(int width, int height, String outputName)
            throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(
                VCODEC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 256 * 16 * 1024);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);

        // video encoder
        try {
            // The codec is created before the muxer; if the muxer constructor throws, the codec
            // already exists and is freed by release in the thread's finally block.
            codec = MediaCodec.createEncoderByType(VCODEC);

            muxer = new MediaMuxer(outputName, 0); // MPEG_4
        } catch (IOException e) {
            throw e;
        }

        // configure must come before start; after start the codec accepts input buffers.
        codec.configure(format, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    /**
     * Returns the first encoder, in list order, that names the MIME type, compared
     * case-insensitively; null when none does.
     */
    private MediaCodecInfo findEncoder(String mime) {
        MediaCodecInfo[] codecInfos = getCodecInfos();
        if (codecInfos != null && codecInfos.length > 0) {
            for (MediaCodecInfo codecInfo : codecInfos) {
                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                for (int i = 0; i < types.length; i++) {
                    if (types[i].equalsIgnoreCase(mime)) {
                        return codecInfo;
                    }
                }
            }
        }

        return null;
    }

    // feed every frame to the encoder as YUV, then signal end of stream
    public void feedFrames(Bitmap firstFrame) throws InterruptedException {
        // Set again here so the loop runs; it ends when end of stream is queued or when release
        // clears the flag.
        encoding = true;

        int frameCount = 0;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        // Before API 21 the input buffer array is fetched once and indexed by the dequeued index.
        ByteBuffer[] inputBuffers = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            inputBuffers = codec.getInputBuffers();
        }

        while (encoding) {
            // get a buffer
            int inputBufferIndex = codec.dequeueInputBuffer(10000);
            if (inputBufferIndex >= 0) {
                // The timestamp is taken before the end check, so the end-of-stream buffer carries
                // the time just after the last frame.
                long t = frameTimeUs(frameCount);

                // After the last frame is queued, an empty buffer flagged end of stream is queued
                // and drainEncoder(true) waits until the encoder's end-of-stream output arrives.
                if (frameCount >= provider.getFrameCount()) {
                    // EOS
                    codec.queueInputBuffer(
                            inputBufferIndex, 0, 0,
                            t, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    encoding = false;
                    drainEncoder(true, info);
                } else {
                    // A caller-supplied first frame is used once and then nulled below; a frame
                    // that fails to decode comes back null, and reading its width throws, ending
                    // the run with code -1.
                    if (firstFrame == null) {
                        firstFrame = provider.nextFrame();
                    }
                    // Dimensions are rounded down to a multiple of 4 (e.g. 1081 becomes 1080), as
                    // the encoder was configured, so trailing columns and rows are dropped.
                    byte[] buffer = bitmapToYuv(
                            alignTo4(firstFrame.getWidth()),
                            alignTo4(firstFrame.getHeight()),
                            firstFrame);

                    ByteBuffer inputBuffer;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        inputBuffer = inputBuffers[inputBufferIndex];
                    } else {
                        inputBuffer = codec.getInputBuffer(inputBufferIndex);
                    }
                    // clear resets position and limit so the frame is written from the start; put
                    // throws if the frame is larger than the buffer.
                    inputBuffer.clear();
                    inputBuffer.put(buffer);
                    // The size is width * height * 3 / 2, e.g. 1080 x 1920 gives 3,110,400 bytes.
                    codec.queueInputBuffer(
                            inputBufferIndex, 0, buffer.length,
                            t, 0);

                    firstFrame = null;
                    // A non-blocking drain after each frame keeps output moving so input buffers
                    // come free.
                    drainEncoder(false, info);
                }

                frameCount++;
            } else {
                Log.i(TAG, "input buffer not available");
                // Input timed out after 10 ms. Ready output is handed back, which frees the codec
                // to take input again, then it backs off 50 ms before asking again.
                drainEncoder(false, info);
                Thread.sleep(50);
            }
        }
    }

    /**
     * With endOfStream false it returns at the first empty poll; with true it keeps polling until
     * the end-of-stream flag is seen.
     */
    private void drainEncoder(boolean endOfStream, MediaCodec.BufferInfo info) {
        final int TIMEOUT_USEC = 10 * 1000; // 10ms
        ByteBuffer[] outputBuffers = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            outputBuffers = codec.getOutputBuffers();
        }

        // Any exception from signalEndOfInputStream is swallowed; the end-of-stream input buffer
        // already queued by feedFrames still reaches the encoder.
        if (endOfStream) {
            try {
                codec.signalEndOfInputStream();
            } catch (Exception e) {
                // ignored
            }
        }

        while (true) {
            int outputBufferIndex = codec.dequeueOutputBuffer(
                    info, TIMEOUT_USEC);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break; // out of while
                } else {
                    Log.i(TAG, "no output available, spinning to await EOS");
                }
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen
                // once
                if (muxerStarted) {
                    // A second format change throws, which ends synthesis with code -1.
                    throw new RuntimeException("format changed twice");
                }

                MediaFormat newFormat = codec.getOutputFormat();

                // now that we have the output format, start the muxer
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (outputBufferIndex < 0) {
                // let's ignore it
                Log.i(TAG, "unexpected result from encoder.dequeueOutputBuffer: "
                        + outputBufferIndex);
            } else {
                ByteBuffer encodedData;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //noinspection deprecation
                    encodedData = outputBuffers[outputBufferIndex];
                } else {
                    encodedData = codec.getOutputBuffer(outputBufferIndex);
                }
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + outputBufferIndex +
                            " was null");
                }

                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when
                    // we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status. Ignore it.
                    Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Zeroing the size skips the write while still releasing the buffer below.
                    info.size = 0;
                }

                if (info.size != 0) {
                    if (!muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(info.offset);
                    encodedData.limit(info.offset + info.size);

                    Log.d(TAG, "BufferInfo: " + info.offset + "," + info.size + ","
                            + info.presentationTimeUs);

                    // A failed write is logged and that sample dropped; draining goes on.
                    try {
                        muxer.writeSampleData(trackIndex, encodedData, info); // write
                    } catch (Exception e) {
                        Log.i(TAG, "Too many frames");
                    }
                }

                // Every dequeued output buffer is handed back, otherwise the encoder runs out of
                // buffers and stalls.
                codec.releaseOutputBuffer(outputBufferIndex, false);

                // The loop ends on end of stream whether or not it was expected.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.i(TAG, "reached end of stream unexpectedly");
                    } else {
                        Log.i(TAG, "end of stream reached");
                    }

                    break; // out of while
                }
            }
        }
    }

    /**
     * Reads the top-left width x height pixels; the buffer holds a full Y plane plus two
     * quarter-size chroma planes, e.g. 4 x 4 gives 16 + 4 + 4 = 24 bytes. chooseColorFormat only
     * returns the two handled layouts.
     */
    private byte[] bitmapToYuv(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        byte[] yuv = new byte[width * height * 3 / 2];

        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            convertToNV12(yuv, argb, width, height);
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            convertToI420(yuv, argb, width, height);
        }

        return yuv;
    }

    /**
     * Writes the Y plane first, then U,V byte pairs from offset width * height. Chroma is taken
     * from the top-left pixel of each 2 x 2 block with no averaging; because width is a multiple
     * of 4, the parity of the running index matches the column parity.
     */
    private void convertToNV12(byte[] yuv420sp, int[] argb, int width,
                               int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int a, R, G, B, Y, u, v;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24; // a is not used
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV12 has a plane of Y and Interleaved planes of UV each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 U and 1 V. Note the
                // sampling is every other
                // pixel AND every other scanline.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((u < 0) ? 0
                            : ((u > 255) ? 255 : u));
                    yuv420sp[uvIndex++] = (byte) ((v < 0) ? 0
                            : ((v > 255) ? 255 : v));
                }

                index++;
            }
        }
    }

    /**
     * Same math as convertToNV12, but U and V go to separate planes: U from width * height, V from
     * a quarter-frame later, e.g. for 4 x 4 U starts at 16 and V at 20.
     */
    private void convertToI420(byte[] yuv420sp, int[] argb, int width,
                               int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uIndex = frameSize;
        int vIndex = frameSize + (frameSize >> 2);
        int a, R, G, B, Y, u, v;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24; // a is not used
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                u = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                v = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // YUV420P has a plane of Y and a plane of U and V each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the
                // sampling is every other
                // pixel AND every other scanline.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uIndex++] = (byte) ((u < 0) ? 0
                            : ((u > 255) ? 255 : u));
                    yuv420sp[vIndex++] = (byte) ((v < 0) ? 0
                            : ((v > 255) ? 255 : v));
                }

                index++;
            }
        }
    }

    /**
     * Both methods run on the UI thread when posted through an activity; OnFinish codes are
     * described at startEncoding.
     */
    public interface EncodeCallback {
        public void OnProgress(float progress);

        public void OnFinish(int code, String message);
    }

    /**
     * Long arithmetic with truncating division: frame 3 at 30 fps gives 132 + 3,000,000 / 30 =
     * 100,132 microseconds.
     */
    private long frameTimeUs(long index) {
        return 132 + index * 1000000 / frameRate;
    }

    /**
     * MIME type for H.264, used to find the encoder, build the format and create the codec.
     */
    private final static String VCODEC = "video/avc";

    /**
     * Holds the ordered frame paths and a read cursor; start2 fills them, nextFrame walks them,
     * reset clears them.
     */
    private class ImageProvider {
        private String logTag = "=====UnityImageProvider=====";
        private List<String> frames;
        /**
         * Starts at -1 because nextFrame pre-increments, so the first call decodes frame 0.
         */
        private int index = -1;
        /**
         * Passed as repeatFirst, so the first main image appears one extra time at the front.
         */
        private int repeatCount = 1;

        String outputPath;

        Activity activity;
        EncodeCallback callback;

        /**
         * Clears the frame list and size, so getFrameCount and the size getters need start2 to run
         * again first.
         */
        public void reset() {
            index = -1;

            callback = null;
            size = null;
            outputPath = null;
            frames = null;
        }

        public String getOutputPath() {
            return outputPath;
        }

        /**
         * The main folder gets its first frame repeated and its last frame repeated frameCount2
         * times; the ending folder's frames follow without repeats.
         */
        public void start2(Activity activity_, String imageFolder,
                           String imageFolder2, int frameCount2, String outputPath_,
                           EncodeCallback callback_) {
            index = -1;
            outputPath = outputPath_;
            callback = callback_;
            activity = activity_;

            frames = listFrames(imageFolder, repeatCount, frameCount2);
            frames.addAll(listFrames(imageFolder2, 0, 0));

            // The size comes from the first path, which is the ending folder's first frame when
            // the main folder has none.
            loadSize(frames.size() > 0 ? frames.get(0) : null);
        }

        public Bitmap nextFrame() {
            return decodeFrame(++index);
        }

        public int getFrameCount() {
            return frames.size();
        }

        private Point size;

        public int getWidth() {
            return size.x;
        }

        public int getHeight() {
            return size.y;
        }

        /**
         * Decodes the whole image only to read its size; a missing path or failed decode falls
         * back to 256 x 256.
         */
        private void loadSize(String frameFilename) {
            Bitmap bitmap = null;
            if (frameFilename != null) {
                bitmap = BitmapFactory.decodeFile(frameFilename);
            }

            if (bitmap != null) {
                size = new Point(bitmap.getWidth(), bitmap.getHeight());
            } else {
                // default size
                size = new Point(256, 256);
            }
        }

        /**
         * Keeps names ending in ".jpg" exactly (case-sensitive), sorted as strings, so "f10.jpg"
         * sorts before "f2.jpg". Example: [a, b, c] with repeatFirst 1 and repeatLast 2 gives [a,
         * a, b, c, c, c].
         */
        private List<String> listFrames(String root, int repeatFirst,
                                        int repeatLast) {
            List<String> list = new ArrayList<String>();

            if (root != null && !root.isEmpty()) {
                File file = new File(root);
                if (file.exists() && file.isDirectory()) {
                    String[] files = file.list();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].endsWith(".jpg")) {
                                list.add(file.getAbsolutePath() + "/" + files[i]);
                            }
                        }
                    }
                }
            }

            Collections.sort(list);

            // extra frames
            if (list.size() > 0) {
                String lastFrame = list.get(list.size() - 1);
                if (repeatFirst > 0) {
                    for (int i = 0; i < repeatFirst; i++) {
                        list.add(0, list.get(0));
                    }
                }
                if (repeatLast > 0) {
                    for (int i = 0; i < repeatLast; i++) {
                        list.add(lastFrame);
                    }
                }
            }

            for (String s : list) {
                Log.d(logTag, s);
            }

            return list;
        }

        /**
         * Out-of-range indexes return null without reporting progress.
         */
        private Bitmap decodeFrame(int index) {
            Bitmap bitmap = null;

            if (frames != null && index >= 0 && index < frames.size()) {
                bitmap = BitmapFactory.decodeFile(frames.get(index));

                // show progress
                reportProgress((index + 1) / (float) frames.size());
            }

            return bitmap;
        }

        /**
         * Called from the encoding thread, so progress is posted to the UI thread, and the
         * callback is checked again when it runs.
         */
        private void reportProgress(final float progress) {
            if (callback != null && activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.OnProgress(progress);
                        }
                    }
                });
            }
        }
    }
}
