package app.core;

import android.content.Intent;
import android.view.View;

import com.test.exoplayer2.BrowserActivity;
import com.test.exoplayer2.HistoryActivity;
import com.test.exoplayer2.LoginActivity;

import permissions.Permission;
import permissions.PermissionUtils;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * The mode decides how target is cast. Modes 0 and 1 need a HistoryActivity and mode 2 needs a
     * BrowserActivity, or the cast throws.
     */
    public final int mode;
    public final Object target;

    public ActionClickListener(HistoryActivity historyActivity, int i) {
        this.mode = i;
        this.target = historyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                HistoryActivity historyActivity = (HistoryActivity) this.target;
                HistoryActivity.VideoCache videoCache = HistoryActivity.videoCache;
                // The user id is cleared before the login screen starts and the history screen
                // finishes.
                UserPrefs.instance.setUserId(null);
                historyActivity.startActivity(new Intent(historyActivity, LoginActivity.class));
                historyActivity.finish();
                return;
            case 1:
                HistoryActivity historyActivity2 = (HistoryActivity) this.target;
                HistoryActivity.VideoCache videoCache2 = HistoryActivity.videoCache;
                FolderPickerAction folderPicker = new FolderPickerAction(historyActivity2);
                // The folder picker is reached through the read-storage permission request rather
                // than opened directly.
                PermissionUtils.request(historyActivity2, new Permission[]{Permission.READ_EXTERNAL_STORAGE}, 0, null,
                        new OpenDocumentTreeHandler(historyActivity2, folderPicker), 6);
                return;
            default:
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                BrowserActivity companion2 = BrowserActivity.instance;
                browserActivity.finish();
                return;
        }
    }

    /**
     * This constructor always selects mode 2, which finishes the browser on click.
     */
    public ActionClickListener(BrowserActivity browserActivity) {
        this.mode = 2;
        this.target = browserActivity;
    }
}
