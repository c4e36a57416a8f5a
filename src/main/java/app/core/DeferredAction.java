/*
 * Packs one of four deferred jobs into a Runnable so it can be handed to an executor or handler.
 * Each constructor fixes the mode, and run() casts target and argument back to the types that
 * constructor accepted. Mode 0 may show a toast for a failed ApiRequest. Mode 1 sends cached
 * Sentry envelopes. Mode 2 flushes a hub. Mode 3 registers the app lifecycle integration.
 */
package app.core;

import android.content.Context;

import io.sentry.IHub;
import io.sentry.SendCachedEnvelopeFireAndForgetIntegration;
import io.sentry.SentryOptions;
import io.sentry.SentryLevel;
import io.sentry.ShutdownHookIntegration;
import io.sentry.android.core.AppLifecycleIntegration;

public final class DeferredAction implements Runnable {

    public final int mode;
    public final Object target;
    public final Object argument;

    public DeferredAction(ApiRequest target, Context argument) {
        this.mode = 0;
        this.target = target;
        this.argument = argument;
    }

    public DeferredAction(SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget target, SentryOptions options) {
        this.mode = 1;
        this.target = target;
        this.argument = options;
    }

    public DeferredAction(IHub hub, SentryOptions options) {
        this.mode = 2;
        this.target = hub;
        this.argument = options;
    }

    public DeferredAction(AppLifecycleIntegration target, IHub hub) {
        this.mode = 3;
        this.target = target;
        this.argument = hub;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ApiRequest request = (ApiRequest) this.target;
                Context context = (Context) this.argument;
                // The toast, a fixed message, appears only when the request's showNoInternetToast
                // flag is set. Otherwise the job does nothing.
                if (request.showNoInternetToast) {
                    AppUtilsKt.showToast(context, "\u0628\u0627 \u0639\u0631\u0636 \u067e\u0648\u0632\u0634 \u062e\u0637\u0627\u06cc\u06cc \u0631\u062e \u062f\u0627\u062f\u0647 \u0627\u0633\u062a\u060c \u06a9\u0627\u0631\u0634\u0646\u0627\u0633\u0627\u0646 \u0645\u0627 \u0628\u0632\u0648\u062f\u06cc \u0627\u06cc\u0646 \u062e\u0637\u0627 \u0631\u0627 \u0628\u0631\u0637\u0631\u0641 \u0645\u06cc\u06a9\u0646\u0646\u062f.");
                }
                return;
            }
            case 1: {
                SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget sender = (SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget) this.target;
                // Any Throwable from send() is logged at ERROR through the options' logger, so a
                // failed send never escapes run() and never breaks the thread running it.
                try { sender.send(); } catch (Throwable e) { ((SentryOptions) this.argument).getLogger().log(SentryLevel.ERROR, "Failed trying to send cached events.", e); }
                return;
            }
            // Blocks for at most the flush timeout configured in the options that were passed
            // alongside the hub.
            case 2: {
                ((IHub) this.target).flush(((SentryOptions) this.argument).getFlushTimeoutMillis());
                return;
            }
            // Registers with the hub and the hub's own options, so no separate options object is
            // needed for this mode.
            default: {
                ((AppLifecycleIntegration) this.target).register((IHub) this.argument, ((IHub) this.argument).getOptions());
                return;
            }
        }
    }

}
