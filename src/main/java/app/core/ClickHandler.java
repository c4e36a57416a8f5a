package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.skydoves.balloon.Balloon;
import com.test.exoplayer2.MainActivity;

import compat.Views;
import runtime.Intrinsics;
import tooltip.ShowBalloonTask;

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
        // Mode 0 opens the speed balloon. Every other mode switches orientation.
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = this.activity;
                int startIndex = MainActivity.START_INDEX;
                Balloon value = (Balloon) mainActivity.speedMenu.getValue();
                View anchor = mainActivity.speedButton;
                // A missing anchor is reported as the uninitialized property "ibSpeed".
                if (anchor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ibSpeed");
                    throw null;
                }
                boolean notFinishing = false;
                // The balloon is shown only when both flags are false, its context is not a
                // finishing activity, its content has no parent yet and the anchor is attached.
                if (!value.e && !value.f) {
                    Context context = value.j;
                    if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
                        notFinishing = true;
                    }
                    if (notFinishing) {
                        View contentView = value.c.getContentView();
                        if (contentView.getParent() == null && Views.Attachment.isAttached(anchor)) {
                            // Posting defers showing until the anchor's queue runs, after the
                            // current event finishes.
                            anchor.post(new ShowBalloonTask(value, anchor, value, anchor, 0, 0));
                            return;
                        }
                    }
                }
                Objects.requireNonNull(value.k);
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                int startIndex2 = MainActivity.START_INDEX;
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, which switches to
                // landscape. Anything else goes back to unspecified.
                if (mainActivity2.getResources().getConfiguration().orientation == 1) {
                    AppUtilsKt.runTask(new LandscapeOrientationAction(mainActivity2));
                } else {
                    AppUtilsKt.runTask(new UnspecifiedOrientationAction(mainActivity2));
                }
                return;
        }
    }

}
