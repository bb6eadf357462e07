/*
 * Drives the profile screen under Robolectric at a fixed 400 by 800 dp size. Each test starts with
 * openProfile, which checks that the loading indicator shows on create and waits for it to be
 * GONE. The tests then check the coupon rows' texts. They check that each of the three filter
 * buttons narrows the list and is the only one drawn as selected. They also check that tapping a
 * filtered row starts the single-coupon screen with that coupon, and that back finishes the
 * screen.
 */
package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class ProfileActivityTest extends LoyaltyStandIn {
    /**
     * Filter buttons for active, favorites and redeemed, in the order the counts in the filter
     * test use, so index f here pairs with counts[f].
     */
    private static final int[] FILTERS = {R.id.btn_filter_active, R.id.btn_filter_favorites, R.id.btn_filter_redeemed};

    /**
     * The indicator is checked right after create, before start and resume, so the screen must
     * show it from creation. Callers get the screen only once the indicator is GONE.
     */
    private static ProfileActivity openProfile() throws Exception {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).create();
        View loading = controller.get().findViewById(R.id.pb_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        controller.start().resume().visible();
        await(() -> loading.getVisibility() == View.GONE);
        return controller.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheUsersCouponsAndGoesBack() throws Exception {
        ProfileActivity profile = openProfile();
        RecyclerView coupons = profile.findViewById(R.id.rv_coupons);
        // Four coupons are listed before any filter is tapped. The row views are awaited
        // separately, since the adapter count can be set before layout creates any child.
        assertEquals(4, coupons.getAdapter().getItemCount());
        await(() -> coupons.getChildCount() > 1);
        View row = coupons.getChildAt(0);
        assertEquals("Καφές 1+1", text(row, R.id.tv_title));
        assertEquals("Σύντομη περιγραφή: Καφές 1+1", text(row, R.id.tv_description));
        assertEquals("1+1", text(row, R.id.tv_price));
        assertEquals("έως 31-12", text(row, R.id.tv_validity));
        // The second row has a different end date, so the 'έως' day-month text is checked for more
        // than one row.
        assertEquals("έως 28-02", text(coupons.getChildAt(1), R.id.tv_validity));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_logo).getVisibility());

        // Back only asks the screen to finish, so isFinishing is true straight after the click.
        profile.findViewById(R.id.iv_back).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void eachFilterShowsTheCouponsOfItsStatusAndIsShownSelected() throws Exception {
        ProfileActivity profile = openProfile();
        RecyclerView coupons = profile.findViewById(R.id.rv_coupons);
        // Expected list sizes, matched to FILTERS by index: 2 active, 1 favorite, 1 redeemed.
        int[] counts = {2, 1, 1};
        for (int f = 0; f < FILTERS.length; f++) {
            profile.findViewById(FILTERS[f]).performClick();
            assertEquals(counts[f], coupons.getAdapter().getItemCount());
            // After each tap every button is checked, not only the tapped one, so a button left
            // white from an earlier tap fails. Only the selected button is white; the rest use
            // custom_black2.
            for (int other = 0; other < FILTERS.length; other++) {
                TextView button = profile.findViewById(FILTERS[other]);
                int expected = other == f ? Color.WHITE : profile.getColor(R.color.custom_black2);
                assertEquals(expected, button.getCurrentTextColor());
            }
        }
    }

    @Test
    public void couponTapOpensTheTappedCouponOfTheFilteredList() throws Exception {
        ProfileActivity profile = openProfile();
        // Filtering first makes position 0 the single redeemed coupon. This proves the tap is
        // mapped through the filtered list and not through the full one.
        profile.findViewById(R.id.btn_filter_redeemed).performClick();
        RecyclerView coupons = profile.findViewById(R.id.rv_coupons);
        await(() -> coupons.getChildCount() == 1);
        coupons.getChildAt(0).performClick();
        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity takes the latest from that record.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(SingleCouponActivity.class.getName(), intent.getComponent().getClassName());
        // The coupon travels as a Serializable extra under coupon_item, and its code shows which
        // coupon was opened.
        assertEquals("TRIP-4004", ((Coupon) intent.getSerializableExtra("coupon_item")).getCoupon());
    }
}
