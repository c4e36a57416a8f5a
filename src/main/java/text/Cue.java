package text;

/** One piece of timed text. */
public final class Cue {

    /**
     * Any CharSequence, so styled text can be held as it is.
     */
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
