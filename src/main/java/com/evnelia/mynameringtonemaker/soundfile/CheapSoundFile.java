package com.evnelia.mynameringtonemaker.soundfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An MP3 file read as its list of MPEG audio layer III frames, so that a run of frames can be
 * copied to a new file without decoding or re-encoding.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /**
         * Called with the fraction of the file read so far; returning false stops the load.
         */
        boolean reportProgress(double fractionComplete);
    }

    // Bitrates in kbit/s by bitrate index, for MPEG 1 and for MPEG 2 / 2.5 layer III.
    private static final int[] BITRATES_MPEG1 = {
            0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    private static final int[] BITRATES_MPEG2 = {
            0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};
    // Sample rates by sample rate index, for MPEG 1; MPEG 2 halves them and MPEG 2.5 quarters them.
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000, 0};

    private File mInputFile;
    private int mNumFrames;
    private int[] mFrameOffsets = new int[256];
    private int[] mFrameLens = new int[256];
    private int mSampleRate;
    private int mSamplesPerFrame;

    /**
     * Reads the frames of the MP3 file at fileName. Returns null when the listener stopped the
     * load; throws when the file holds no MP3 frame.
     */
    public static CheapSoundFile create(String fileName, ProgressListener progressListener)
            throws IOException {
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.mInputFile = new File(fileName);
        byte[] data = new byte[(int) soundFile.mInputFile.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(soundFile.mInputFile));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }

        int pos = 0;
        // An ID3v2 tag: "ID3", version, flags, then its size as four 7-bit bytes; a footer adds 10.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14
                    | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        while (pos + 4 <= data.length) {
            if (!progressListener.reportProgress((double) pos / data.length)) {
                return null;
            }
            int frameLen = soundFile.readFrameHeader(data, pos);
            if (frameLen == 0 || pos + frameLen > data.length) {
                // Not a frame start here: look for the next sync word one byte on.
                pos++;
                continue;
            }
            // A first frame carrying a Xing or Info tag describes the file and holds no sound.
            if (soundFile.mNumFrames > 0 || !isInfoFrame(data, pos, frameLen)) {
                soundFile.addFrame(pos, frameLen);
            }
            pos += frameLen;
        }
        if (soundFile.mNumFrames == 0) {
            throw new IOException("No MP3 frames in " + fileName);
        }
        return soundFile;
    }

    /**
     * Returns the length of the MPEG layer III frame whose header starts at pos, or 0 when there
     * is none, and takes its sample rate and samples per frame.
     */
    private int readFrameHeader(byte[] data, int pos) {
        int b1 = data[pos + 1] & 0xff;
        int b2 = data[pos + 2] & 0xff;
        if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0) {
            return 0;
        }
        int version = (b1 >> 3) & 3;  // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5, 1: reserved
        int layer = (b1 >> 1) & 3;    // 1: layer III
        int bitrateIndex = b2 >> 4;
        int sampleRateIndex = (b2 >> 2) & 3;
        int padding = (b2 >> 1) & 1;
        if (version == 1 || layer != 1) {
            return 0;
        }
        boolean mpeg1 = version == 3;
        int bitrate = (mpeg1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
        int sampleRate = SAMPLE_RATES_MPEG1[sampleRateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        if (bitrate == 0 || sampleRate == 0) {
            return 0;
        }
        mSampleRate = sampleRate;
        mSamplesPerFrame = mpeg1 ? 1152 : 576;
        return (mpeg1 ? 144 : 72) * bitrate / sampleRate + padding;
    }

    private static boolean isInfoFrame(byte[] data, int pos, int frameLen) {
        String frame = new String(data, pos, Math.min(frameLen, 48), StandardCharsets.ISO_8859_1);
        return frame.contains("Xing") || frame.contains("Info");
    }

    private void addFrame(int offset, int length) {
        if (mNumFrames == mFrameOffsets.length) {
            mFrameOffsets = Arrays.copyOf(mFrameOffsets, mNumFrames * 2);
            mFrameLens = Arrays.copyOf(mFrameLens, mNumFrames * 2);
        }
        mFrameOffsets[mNumFrames] = offset;
        mFrameLens[mNumFrames] = length;
        mNumFrames++;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    /**
     * Writes numFrames frames from startFrame on, as they are in the input file, to outputFile.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            byte[] buffer = new byte[0];
            for (int i = startFrame; i < startFrame + numFrames; i++) {
                if (buffer.length < mFrameLens[i]) {
                    buffer = new byte[mFrameLens[i]];
                }
                in.seek(mFrameOffsets[i]);
                in.readFully(buffer, 0, mFrameLens[i]);
                out.write(buffer, 0, mFrameLens[i]);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
