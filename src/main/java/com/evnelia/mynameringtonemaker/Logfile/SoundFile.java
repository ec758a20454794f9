/*
 * create peeks at the first 12 bytes of a file. A RIFF/WAVE header goes to readWav; anything else
 * goes to decode, which uses MediaExtractor and MediaCodec. Both fill mSamples, mChannels and
 * mSampleRate, and create then derives mNumSamples from them. The frame methods and both writers
 * read that state, so they are meant for an object returned by create. frames cuts a byte range
 * out of the samples, which WriteFile encodes through MediaCodec into a MediaMuxer and
 * WriteWAVFile writes after a 44-byte header.
 */
package com.evnelia.mynameringtonemaker.Logfile;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An audio file decoded to 16-bit PCM samples, cut in frames of 1024 samples per channel, which
 * can be written back as AAC in an M4A file or as a PCM WAV file.
 */
public class SoundFile {

    /**
     * Both loaders call it before each piece they read, so a false stops the load at once.
     */
    public interface ProgressListener {
        /**
         * Called with the fraction of the file decoded so far; returning false stops the load.
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Frame counts round up, so the last frame may hold fewer samples.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    /**
     * 10 ms wait for a codec buffer; a timed-out dequeue returns a negative index and the loop
     * simply goes round again.
     */
    private static final long TIMEOUT_US = 10000;

    private int mSampleRate;
    private int mChannels;
    // Interleaved 16-bit samples, little-endian.
    private ByteBuffer mSamples;
    /**
     * Samples per channel, set in create from the byte count.
     */
    private int mNumSamples;

    /**
     * Decodes the audio file at fileName. Returns null when the listener stopped the load.
     */
    public static SoundFile create(String fileName, ProgressListener progressListener)
            throws IOException {
        SoundFile soundFile = new SoundFile();
        File file = new File(fileName);
        // Twelve bytes cover "RIFF", the size field and "WAVE"; readFully throws EOFException for
        // a shorter file.
        byte[] header = new byte[12];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(header);
        } finally {
            in.close();
        }
        boolean ok;
        // Bytes 0 to 3 and 8 to 11 of the header hold these tags.
        if (new String(header, 0, 4, "US-ASCII").equals("RIFF")
                && new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
            ok = soundFile.readWav(file, progressListener);
        } else {
            ok = soundFile.decode(file, progressListener);
        }
        if (!ok) {
            return null;
        }
        // Two bytes per sample and channel: 176400 bytes of stereo give 176400 / 2 / 2 = 44100
        // samples.
        soundFile.mNumSamples = soundFile.mSamples.limit() / 2 / soundFile.mChannels;
        if (soundFile.mNumSamples == 0) {
            throw new IOException("No audio in " + fileName);
        }
        return soundFile;
    }

    /**
     * Reads a 16-bit PCM WAV file: its "fmt " chunk, then the samples of its "data" chunk.
     */
    private boolean readWav(File file, ProgressListener progressListener) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // Skips the RIFF header already checked in create.
            in.skipBytes(12);
            byte[] chunkHeader = new byte[8];
            while (true) {
                // The loop ends only by returning at the data chunk or by an exception; a file
                // with no data chunk runs out and readFully throws EOFException.
                in.readFully(chunkHeader);
                String id = new String(chunkHeader, 0, 4, "US-ASCII");
                int size = ByteBuffer.wrap(chunkHeader, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[size];
                    in.readFully(fmt);
                    ByteBuffer format = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    // In the WAV fmt layout, offset 0 is the format tag (1 means PCM) and offset
                    // 14 is the bits per sample.
                    if (format.getShort(0) != 1 || format.getShort(14) != 16) {
                        throw new IOException("Not a 16-bit PCM WAV file: " + file);
                    }
                    // Offset 2 holds the channel count and offset 4 the sample rate.
                    mChannels = format.getShort(2);
                    mSampleRate = format.getInt(4);
                } else if (id.equals("data")) {
                    byte[] data = new byte[size];
                    int read = 0;
                    // Reads 64 KiB at a time: 150000 bytes are read as 65536, 65536 and 18928,
                    // with progress reported as 0, about 0.437 and about 0.874.
                    while (read < size) {
                        if (!progressListener.reportProgress((double) read / size)) {
                            return false;
                        }
                        in.readFully(data, read, Math.min(65536, size - read));
                        read += Math.min(65536, size - read);
                    }
                    mSamples = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                    return true;
                } else {
                    // Chunks are padded to an even size.
                    in.skipBytes(size + (size & 1));
                }
            }
        } finally {
            // Runs on every exit, including the early false return.
            in.close();
        }
    }

    /**
     * Decodes the first audio track of the file with Android's MediaExtractor and MediaCodec.
     */
    private boolean decode(File file, ProgressListener progressListener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(file.getPath());
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            // Only the first track whose MIME type starts with audio/ is selected and read.
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                break;
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track in " + file);
        }
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // The duration in microseconds is the denominator for progress, the same unit as
        // getSampleTime.
        long duration = format.getLong(MediaFormat.KEY_DURATION);
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    // Feeding input and draining output in one loop keeps the decoder from
                    // stalling on full output buffers.
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        // A negative size means no samples are left; an empty buffer flagged end
                        // of stream tells the decoder to finish.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // A sample at 2500000 µs of a 10000000 µs track reports 0.25;
                            // returning false still passes through the finally below.
                            if (!progressListener.reportProgress((double) extractor.getSampleTime() / duration)) {
                                return false;
                            }
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder may output another rate or channel count than the track says.
                    mChannels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mSampleRate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                } else if (outIndex >= 0) {
                    // Copies exactly info.size bytes from info.offset before the buffer is handed
                    // back.
                    byte[] chunk = new byte[info.size];
                    ByteBuffer output = codec.getOutputBuffer(outIndex);
                    output.position(info.offset);
                    output.get(chunk);
                    pcm.write(chunk);
                    codec.releaseOutputBuffer(outIndex, false);
                    // Decoding ends only when an output buffer carries the end-of-stream flag.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            codec.stop();
            codec.release();
            extractor.release();
        }
        // Decoder output is treated as little-endian 16-bit samples, the same layout readWav
        // produces.
        mSamples = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        return true;
    }

    public int getNumFrames() {
        // Rounds up: 44100 samples give (44100 + 1023) / 1024 = 44 frames, the last holding 68
        // samples.
        return (mNumSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    /**
     * The bytes of the samples of numFrames frames from startFrame on; the last frame of the file
     * may be shorter.
     */
    private ByteBuffer frames(int startFrame, int numFrames) {
        int start = startFrame * SAMPLES_PER_FRAME;
        // The count is clamped so the final frame may be short: for 44100 samples, startFrame 43
        // and numFrames 5, start is 44032 and count is min(5120, 68) = 68.
        int count = Math.min(numFrames * SAMPLES_PER_FRAME, mNumSamples - start);
        // The duplicate shares the bytes but has its own position and limit, so mSamples stays
        // untouched, and the slice starts at index 0.
        ByteBuffer part = mSamples.duplicate();
        // For stereo, start 44032 becomes byte 176128 and the limit 44100 × 4 = 176400.
        part.position(start * mChannels * 2);
        part.limit((start + count) * mChannels * 2);
        return part.slice();
    }

    /**
     * Encodes numFrames frames from startFrame on as AAC in an M4A file.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        ByteBuffer pcm = frames(startFrame, numFrames);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // 64 kbit/s per channel, so stereo is encoded at 128000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * mChannels);
        String encoder = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (encoder == null) {
            throw new IOException("No AAC encoder on this device");
        }
        MediaCodec codec = MediaCodec.createByCodecName(encoder);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaMuxer muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Stays -1 until the encoder reports its output format.
        int track = -1;
        long samplesQueued = 0;
        boolean inputDone = false;
        try {
            while (true) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer input = codec.getInputBuffer(inIndex);
                        input.clear();
                        // Each input buffer takes as many PCM bytes as fit.
                        int size = Math.min(input.remaining(), pcm.remaining());
                        // The view is limited to size bytes, so put copies exactly that many.
                        ByteBuffer chunk = pcm.duplicate();
                        chunk.limit(pcm.position() + size);
                        input.put(chunk);
                        pcm.position(pcm.position() + size);
                        // The buffer that takes the last bytes carries the end-of-stream flag;
                        // with no bytes at all, the first buffer carries it with size 0.
                        inputDone = !pcm.hasRemaining();
                        // The timestamp comes from the samples queued so far: 44100 samples at
                        // 44100 Hz give 1000000 µs. Multiplying before dividing in a long keeps
                        // the precision.
                        codec.queueInputBuffer(inIndex, 0, size, samplesQueued * 1000000 / mSampleRate,
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // Bytes become samples per channel: 4096 bytes of stereo are 1024 samples.
                        samplesQueued += size / 2 / mChannels;
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer needs the encoder's output format before it can start, and samples
                    // can only be written once it has started.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    // Config buffers are skipped because the track format already carries that
                    // data; empty buffers are skipped too.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(outIndex), info);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // stop is reached only on a normal end; the finally releases codec and muxer in every
            // case.
            muxer.stop();
        } finally {
            codec.stop();
            codec.release();
            muxer.release();
        }
    }

    /**
     * Writes numFrames frames from startFrame on as a 16-bit PCM WAV file.
     */
    public void WriteWAVFile(File outputFile, int startFrame, int numFrames) throws IOException {
        ByteBuffer pcm = frames(startFrame, numFrames);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data bytes, which counts everything after its own 8-byte
        // header.
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + pcm.remaining());
        header.put("WAVEfmt ".getBytes("US-ASCII")).putInt(16);
        header.putShort((short) 1).putShort((short) mChannels).putInt(mSampleRate);
        // Byte rate is rate × channels × 2, e.g. 176400 for 44100 Hz stereo, and the block align
        // is 4.
        header.putInt(mSampleRate * mChannels * 2).putShort((short) (mChannels * 2)).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt(pcm.remaining());
        byte[] data = new byte[pcm.remaining()];
        pcm.get(data);
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            // The allocated buffer is backed by a 44-byte array, so array() writes the whole
            // header.
            out.write(header.array());
            out.write(data);
        } finally {
            out.close();
        }
    }
}
