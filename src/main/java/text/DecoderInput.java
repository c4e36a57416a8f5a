package text;

/** An input buffer: the sample's time and its flags. */
public class DecoderInput {

    /** Flag of the last buffer of a stream. */
    public static final int FLAG_END_OF_STREAM = 4;
    /** Flag of a buffer that is decoded but not shown. */
    public static final int FLAG_DECODE_ONLY = 0x80000000;

    public long timeUs;
    public int flags;

    public final boolean isEndOfStream() {
        return (flags & FLAG_END_OF_STREAM) != 0;
    }

    public final boolean isDecodeOnly() {
        // The flag is the int's sign bit, so flags holding it are negative; the mask test still
        // works.
        return (flags & FLAG_DECODE_ONLY) != 0;
    }

    public void clear() {
        // Leaves a buffer that is neither end of stream nor decode-only, ready to reuse.
        flags = 0;
        timeUs = 0;
    }
}
