package app.core;

import com.test.exoplayer2.HistoryActivity;

import io.sentry.ITransaction;
import io.sentry.Scope;
import io.sentry.ScopeCallback;
import io.sentry.SentryTracer;
import io.sentry.android.core.ActivityLifecycleIntegration;

/**
 * One class serves three callback roles, and the constructor fixes what target and argument hold.
 */
public final class ScopeTransactionCallback implements ResultLauncherHolder.ResultCallback, Scope.IWithTransaction, ScopeCallback {

    public final Object target;
    public final Object argument;

    public ScopeTransactionCallback(HistoryActivity historyActivity, functions.ErrorCallback errorCallback) {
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
     * Needs a SentryTracer and Scope pair. Any other pair throws ClassCastException.
     */
    @Override
    public void accept(ITransaction transaction) {
        SentryTracer.b((SentryTracer) target, (Scope) argument, transaction);
    }

    /**
     * Needs an ActivityLifecycleIntegration and ITransaction pair. Any other pair throws
     * ClassCastException.
     */
    @Override
    public void run(Scope scope) {
        ActivityLifecycleIntegration.z((ActivityLifecycleIntegration) target, (ITransaction) argument, scope);
    }

}
