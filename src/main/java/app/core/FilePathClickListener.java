/*
 * On a click, first invokes a ShowDialogAction for the stored path with true as its flag. It then
 * passes an OpenPlayerAction, built with the activity as both of its first two arguments and the
 * same path, to AppUtilsKt.nullOf.
 */
package app.core;

import android.view.View;

import com.test.exoplayer2.HistoryActivity;

public final class FilePathClickListener implements View.OnClickListener
{

    public final HistoryActivity activity;
    public final String filePath;

    public FilePathClickListener(HistoryActivity historyActivity, String str) {
        this.activity = historyActivity;
        this.filePath = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HistoryActivity historyActivity = this.activity;
        String str = this.filePath;
        ShowDialogAction errorCallback = new ShowDialogAction(historyActivity, str, true);
        errorCallback.invoke();
        AppUtilsKt.nullOf(new OpenPlayerAction(historyActivity, historyActivity, str));

    }

}
