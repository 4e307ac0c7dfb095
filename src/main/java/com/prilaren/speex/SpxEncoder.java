/*
 * Wraps a native encoder, loaded from a native library when the class is first used, behind an
 * integer handle that the constructor creates. Each method passes that handle to its native
 * counterpart. Callers start encoding, pass sample buffers in and get encoded bytes back, finish,
 * and can read a header. The handle is released only when the object is finalized.
 */
package com.prilaren.speex;

public class SpxEncoder {

    public final void startEncoding() {
        // A nonzero native status counts as failure and surfaces as an unchecked exception;
        // finishEncoding follows the same rule.
        if (start(handle) != 0)
            throw new RuntimeException("fail");
    }

    public final byte[] encodeSamples(short[] samples, int sampleCount) {
        return addSample(handle, samples, sampleCount);
    }

    public final void finishEncoding() {
        if (finish(handle) != 0)
            throw new RuntimeException("fail");
    }

    public final byte[] readHeader() {
        return getHeader(handle);
    }

    public SpxEncoder() {
        // The native side is given 16000 as its sample rate; a zero handle aborts construction.
        handle = createHandle(16000);
        if (0 == handle)
            throw new RuntimeException("fail");
    }

    @Override
    protected void finalize() {
        destroy(handle);
    }

    private native int createHandle(int sampleRate);

    private native int start(int handle);

    private native byte[] addSample(int handle, short[] samples,
            int sampleCount);

    private native int finish(int handle);

    private native byte[] getHeader(int handle);

    private native int destroy(int handle);

    /**
     * Package-visible native handle; zero would mean creation failed, which the constructor
     * rejects.
     */
    int handle;

    static {
        System.loadLibrary("cybspx");
    }

}
