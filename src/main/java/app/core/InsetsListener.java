/*
 * Reports whether the system bars are visible each time window insets are applied to a view, by
 * calling the stored Function1 with a Boolean.
 */
package app.core;


import kotlin.jvm.functions.Function1;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    public final Function1 visibilityListener;

    public InsetsListener(Function1 errorCallback) {
        this.visibilityListener = errorCallback;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // The view applies the insets first, and that returned result is both checked and passed
        // on. Visibility is tested against the combined status-bar and navigation-bar type mask.
        WindowInsets onApplyWindowInsets = view.onApplyWindowInsets(windowInsets);
        visibilityListener.invoke(Boolean.valueOf(onApplyWindowInsets.isVisible(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars())));
        return onApplyWindowInsets;
    }

}
