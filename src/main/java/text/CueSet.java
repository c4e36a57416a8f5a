package text;

import java.util.List;

/** Cues over time, in periods. */
public interface CueSet {

    int getPeriodCount();

    long getDurationUs(int periodIndex);

    int getIndexAt(long positionUs);

    /**
     * Raw List, so callers cast each element themselves.
     */
    List getCuesAt(long positionUs);
}
