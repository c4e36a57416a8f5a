/*
 * Handles two kinds of clicks on the player screen of MainActivity, chosen by mode. Mode 0 opens
 * the playback-speed balloon under the speed button. Every other mode switches screen orientation.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.skydoves.balloon.Balloon;
import com.test.exoplayer2.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ClickHandler implements View.OnClickListener
{

    public final int mode;
    public final MainActivity activity;

    public ClickHandler(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                int startIndex = MainActivity.START_INDEX;
                Balloon value = (Balloon) mainActivity.speedMenu.getValue();
                View anchor = mainActivity.ibSpeed;
                // A null ibSpeed means the property was never set. The Kotlin intrinsic then
                // throws an uninitialized-property exception naming it, and no balloon is shown.
                if (anchor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ibSpeed");
                    throw null;
                }
                value.showAlignBottom(anchor, 0, 0);
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                int startIndex2 = MainActivity.START_INDEX;
                // Orientation value 1 is Android's portrait constant. Portrait leads to the
                // landscape action. Any other orientation, such as landscape or undefined, leads
                // to the unspecified-orientation action. Either action runs through
                // AppUtilsKt.runSafely.
                if (mainActivity2.getResources().getConfiguration().orientation == 1) {
                    AppUtilsKt.runSafely(new LandscapeOrientationAction(mainActivity2));
                } else {
                    AppUtilsKt.runSafely(new UnspecifiedOrientationAction(mainActivity2));
                }
                return;
        }
    }

}
