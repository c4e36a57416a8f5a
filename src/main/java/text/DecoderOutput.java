package text;

/** An output buffer: the cues decoded for a span of time. Recycling hands it back to its pool. */
public abstract class DecoderOutput {

    public long startTimeUs;
    public long endTimeUs;
    public CueSet cueSet;
    public int flags;

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * After this the buffer can be handed out again, so its fields must not be read.
     */
    public abstract void recycle();
}
