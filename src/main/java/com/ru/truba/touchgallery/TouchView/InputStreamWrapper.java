/*
 * Every read and skip path goes through onRead. It adds the count to a running total and, when a
 * listener is set, passes that total and its ratio to the total given at construction. The three
 * overrides are synchronized, as BufferedInputStream's own methods are.
 */
package com.ru.truba.touchgallery.TouchView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that tells its listener how many of the total bytes have been read so far.
 */
public class InputStreamWrapper extends BufferedInputStream {

    private final long mTotal;
    private long mCurrent;
    private InputStreamProgressListener mListener;

    public InputStreamWrapper(InputStream in, int bufferSize, long total) {
        super(in, bufferSize);
        mTotal = total;
    }

    public void setProgressListener(InputStreamProgressListener listener) {
        mListener = listener;
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        // End of stream (-1) adds nothing to the count.
        if (b != -1) {
            onRead(1);
        }
        return b;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        // Only positive counts are added, so -1 at end of stream and 0 leave the total as it is.
        // Calls to read(byte[]) also land here, because FilterInputStream routes them to this
        // method.
        if (n > 0) {
            onRead(n);
        }
        return n;
    }

    @Override
    public synchronized long skip(long count) throws IOException {
        long n = super.skip(count);
        onRead(n);
        return n;
    }

    private void onRead(long n) {
        mCurrent += n;
        if (mListener != null) {
            // The first value is a fraction, not a percent: 512 bytes read of 2048 gives 0.25.
            mListener.onProgress((float) mCurrent / mTotal, mCurrent, mTotal);
        }
    }

    public interface InputStreamProgressListener {
        void onProgress(float progressPercentage, long current, long max);
    }
}
