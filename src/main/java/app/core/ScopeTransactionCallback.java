/*
 * One object that serves three unrelated callback interfaces, holding untyped target and argument
 * fields. Each method reads those fields as the types of one constructor, so an instance is only
 * fit for the interface that matches how it was built. The ActivityResult callback needs the
 * HistoryActivity pair. accept needs the tracer and scope pair. run needs the integration and
 * transaction pair.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;
import androidx.activity.result.ActivityResult;
import com.test.exoplayer2.HistoryActivity;

import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.SentryTracer;
import io.sentry.android.core.ActivityLifecycleIntegration;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScopeTransactionCallback implements ResultLauncherHolder.ResultCallback<ActivityResult>, Scope.IWithTransaction, ScopeCallback {

    /**
     * Typed as Object. Each method casts these to the types its matching constructor stores.
     */
    public final Object target;
    public final Object argument;

    public ScopeTransactionCallback(HistoryActivity historyActivity, Function1<String, Unit> errorCallback) {
        this.target = historyActivity;
        this.argument = errorCallback;
    }

    public ScopeTransactionCallback(SentryTracer tracer, Scope scope) {
        this.target = tracer;
        this.argument = scope;
    }

    public ScopeTransactionCallback(ActivityLifecycleIntegration integration, ITransaction transaction) {
        this.target = integration;
        this.argument = transaction;
    }

    /**
     * Compares by reference. The scope's transaction is cleared only when the transaction passed
     * in is this very tracer, so a transaction set in its place by other code stays untouched.
     */
    @Override
    public void accept(ITransaction transaction) {
        if (transaction == target) ((Scope) argument).clearTransaction();
    }

    /**
     * Sets the stored transaction only when the scope has none, so an existing transaction is
     * never replaced.
     */
    @Override
    public void run(Scope scope) {
        scope.withTransaction(current -> { if (current == null) scope.setTransaction((ITransaction) argument); });
    }

    /**
     * Needs a HistoryActivity and its callback: the folder tree picked in the system picker is
     * handed on as a file path. A cancelled pick or a tree with no path hands on nothing.
     */
    @Override
    public void onResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() != Activity.RESULT_OK || activityResult.getData() == null) return;
        Uri tree = activityResult.getData().getData();
        String path = tree == null ? null : UriPathResolver.resolve((HistoryActivity) target, tree, true);
        if (path != null) ((Function1<String, Unit>) argument).invoke(path);
    }

}
