/*
 * Small helpers the screens share: edge-to-edge padding, custom fonts and logging.
 */
package ly.warp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import ly.warp.sdk.utils.constants.WarpConstants;

public class WarpUtils {
    private static final String TAG = "WarplySDK";

    /**
     * Lets the activity draw behind the system bars and adds the status bar's height to the top
     * view's padding and the navigation bar's to the bottom view's, when there is one.
     */
    public static void applyEdgeToEdge(Activity activity, View topView, View bottomView) {
        int top = topView.getPaddingTop();
        int bottom = bottomView != null ? bottomView.getPaddingBottom() : 0;
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(android.R.id.content), (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            topView.setPadding(topView.getPaddingLeft(), top + bars.top, topView.getPaddingRight(), topView.getPaddingBottom());
            if (bottomView != null) {
                bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), bottomView.getPaddingRight(), bottom + bars.bottom);
            }
            return windowInsets;
        });
    }

    public static void renderCustomFont(Context context, int fontRes, TextView... views) {
        Typeface typeface = ResourcesCompat.getFont(context, fontRes);
        for (TextView view : views) {
            view.setTypeface(typeface);
        }
    }

    public static void warn(String message, Throwable throwable) {
        if (WarpConstants.DEBUG) Log.w(TAG, message, throwable);
    }
}
