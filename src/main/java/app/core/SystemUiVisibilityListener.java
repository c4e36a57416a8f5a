package app.core;

import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final functions.ErrorCallback visibilityListener;

    public SystemUiVisibilityListener(functions.ErrorCallback errorCallback) {
        this.visibilityListener = errorCallback;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        functions.ErrorCallback visibilityListener = this.visibilityListener;
        // Bit 2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, so this reports true while the navigation
        // bar is not hidden.
        visibilityListener.invoke(Boolean.valueOf((i & 2) == 0));
    }

}
