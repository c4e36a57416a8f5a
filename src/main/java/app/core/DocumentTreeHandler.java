package app.core;

import androidx.activity.result.ActivityResultCallback;

/**
 * The result callback that {@link ResultLauncherHolder} registers: each result goes to whatever
 * callback the holder carries at that moment, so the holder's callback can be set just before a
 * launch.
 */
public final class DocumentTreeHandler<Result> implements ActivityResultCallback<Result> {

    private final ResultLauncherHolder<?, Result> holder;

    public DocumentTreeHandler(ResultLauncherHolder<?, Result> holder) {
        this.holder = holder;
    }

    @Override
    public void onActivityResult(Result result) {
        // The callback is read when the result arrives, not at registration; with none set, the
        // result is dropped.
        if (holder.callback != null) {
            holder.callback.onResult(result);
        }
    }
}
