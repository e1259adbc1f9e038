/*
 * A view whose height equals the window's top system inset, so it takes up the height the status
 * bar covers. onApplyWindowInsets records the inset and onMeasure uses it as the height. Until
 * insets arrive, the height stays 0.
 */
package obnotix.app.hdwallpaper.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {
    private int statusBarHeight;

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Requesting a layout behind the status bar makes the system report the top inset that
            // this view measures against.
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.statusBarHeight = insets.getSystemWindowInsetTop();
            // The insets are consumed after their top value is saved, which stops them being
            // applied again further along.
            return insets.consumeSystemWindowInsets();
        }
        return insets;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the size the parent offers, whatever the mode; the height is always
        // the recorded inset.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.statusBarHeight);
    }
}
