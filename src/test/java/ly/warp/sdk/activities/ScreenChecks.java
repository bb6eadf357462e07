package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ly.warp.sdk.R;

/** Checks that the couponset and coupon screens share: sections that open and close, More and Less. */
class ScreenChecks {
    /** Taps the header open and the container closed, checking the content and the arrow. */
    static void opensAndCloses(Activity screen, int header, int container, int content, int arrow) {
        View contentView = screen.findViewById(content);
        ImageView arrowView = screen.findViewById(arrow);
        assertEquals(View.GONE, contentView.getVisibility());
        screen.findViewById(header).performClick();
        assertEquals(View.VISIBLE, contentView.getVisibility());
        assertEquals(R.drawable.ic_arrow_up, shadowOf(arrowView.getDrawable()).getCreatedFromResId());
        screen.findViewById(container).performClick();
        assertEquals(View.GONE, contentView.getVisibility());
        assertEquals(R.drawable.ic_arrow_down, shadowOf(arrowView.getDrawable()).getCreatedFromResId());
    }

    /** A description past 4 lines: More shows all of it, Less caps it again. */
    static void moreThenLess(Activity screen) {
        TextView more = screen.findViewById(R.id.tv_more_button);
        TextView description = screen.findViewById(R.id.tv_coupon_full_description);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        assertEquals(screen.getString(R.string.demo_less), more.getText().toString());
        more.performClick();
        assertEquals(4, description.getMaxLines());
        assertEquals(screen.getString(R.string.demo_more), more.getText().toString());
    }
}
