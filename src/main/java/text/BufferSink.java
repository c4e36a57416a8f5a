package text;

/** A decoder fed through a pool of input buffers, handing out decoded output buffers. */
public interface BufferSink {

    void setPositionUs(long positionUs);

    /**
     * Typed Object, so callers cast to the decoder's own buffer class.
     */
    Object dequeueInputBuffer();

    void releaseInputBuffer(Object inputBuffer);

    Object dequeueOutputBuffer();

    void flush();

    void release();
}
