/*
 * Routes a click to one of three actions, chosen by the mode set in the constructor, acting on the
 * activity held in target. Mode 0 logs the user out, mode 1 asks for storage access so a folder
 * can be picked, and any other mode closes a BrowserActivity.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.test.exoplayer2.BrowserActivity;
import com.test.exoplayer2.HistoryActivity;
import com.test.exoplayer2.LoginActivity;

import com.afollestad.assent.ActivitiesKt;
import com.afollestad.assent.Permission;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    /**
     * Use only modes 0 or 1 here. Any other value reaches the default branch, which casts the
     * HistoryActivity target to BrowserActivity and throws ClassCastException.
     */
    public ActionClickListener(HistoryActivity historyActivity, int i) {
        this.mode = i;
        this.target = historyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                HistoryActivity historyActivity = (HistoryActivity) this.target;
                // The user id is cleared before LoginActivity starts. finish() then removes this
                // screen, so Back does not return to it.
                UserPrefs.INSTANCE.setUserId(null);
                historyActivity.startActivity(new Intent(historyActivity, LoginActivity.class));
                historyActivity.finish();
                return;
            case 1:
                HistoryActivity historyActivity2 = (HistoryActivity) this.target;
                FilePathHandler folderPicker = new FilePathHandler(historyActivity2);
                // Asks for read access to external storage with request code 20.
                // OpenDocumentTreeHandler, built around a FilePathHandler for the same activity,
                // receives the result of the request.
                ActivitiesKt.askForPermissions(historyActivity2, new Permission[]{Permission.READ_EXTERNAL_STORAGE}, 20, null,
                        new OpenDocumentTreeHandler(historyActivity2, folderPicker));
                return;
            default:
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                browserActivity.finish();
                return;
        }
    }

    public ActionClickListener(BrowserActivity browserActivity) {
        this.mode = 2;
        this.target = browserActivity;
    }
}
