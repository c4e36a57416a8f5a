/*
 * Registers an activity-result launcher for the given contract when constructed, routing each
 * result through a DocumentTreeHandler built over this holder, which also keeps the public,
 * replaceable callback.
 */
package app.core;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class ResultLauncherHolder<Input, Result> {
    public ResultCallback<Result> callback;

    public final ActivityResultLauncher<Input> launcher;

    public ResultLauncherHolder(ActivityResultCaller registry, ActivityResultContract<Input, Result> contract, ResultCallback<Result> callback) {
        this.callback = callback;
        launcher = registry.registerForActivityResult(contract, new DocumentTreeHandler(this));
    }

    public interface ResultCallback<O> {
        void onResult(O result);
    }
}
