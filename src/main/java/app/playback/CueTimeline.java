/*
 * A single-period CueSet whose behaviour depends on type. Types 1 and 2 return the cues at every
 * position. Type 0 and every other value return them only from position 0 onward. The duration is
 * always 0.
 */
package app.playback;

import text.Cue;
import text.CueSet;
import util.Assertions;

import java.util.Collections;
import java.util.List;

public final class CueTimeline implements CueSet {

  public final List<Cue> cues;
  public final int type;

  public CueTimeline(List cues, int i) {
    this.type = i;
    // Only type 3 wraps the list as unmodifiable. The other types keep the caller's list as is, so
    // later changes made through it show up in the results.
    switch (i) {
      case 0:
      case 1:
      case 2:
        this.cues = cues;
        return;
      case 3:
        this.cues = Collections.unmodifiableList(cues);
        return;
      default:
        this.cues = cues;
        return;
    }
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public long getDurationUs(int periodIndex) {
    switch (this.type) {
      case 0:
        Assertions.checkArgument(periodIndex == 0);
        return 0;
      case 1:
      case 2:
        return 0;
      default:
        Assertions.checkArgument(periodIndex == 0);
        return 0;
    }
  }

  @Override
  public int getIndexAt(long positionUs) {
    switch (this.type) {
      case 0:
        // Returns 0 for any negative position and -1 from zero onward.
        return positionUs < 0 ? 0 : -1;
      case 1:
        return -1;
      case 2:
        return -1;
      default:
        return positionUs < 0 ? 0 : -1;
    }
  }

  @Override
  public List getCuesAt(long positionUs) {
    switch (this.type) {
      case 0:
        // For example, position -1 gives an empty list, while position 0 or later gives the full
        // cue list.
        return positionUs >= 0 ? cues : Collections.emptyList();
      case 1:
      case 2:
        return this.cues;
      default:
        return positionUs >= 0 ? cues : Collections.emptyList();
    }
  }
}
