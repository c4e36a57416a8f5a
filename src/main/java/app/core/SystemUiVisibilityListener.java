/*
 * Turns system UI visibility changes into a Boolean passed to the stored Function1.
 */
package app.core;


import kotlin.jvm.functions.Function1;
import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final Function1 visibilityListener;

    public SystemUiVisibilityListener(Function1 errorCallback) {
        this.visibilityListener = errorCallback;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        // Bit value 2 is the platform's hide-navigation flag. For example, i = 0 or i = 4 passes
        // true, while i = 2 or i = 6 passes false.
        visibilityListener.invoke(Boolean.valueOf((i & 2) == 0));
    }

}
