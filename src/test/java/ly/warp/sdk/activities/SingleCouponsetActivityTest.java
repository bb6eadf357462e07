/*
 * Opens the single-couponset screen through open, which puts a Couponset under the offer_item
 * extra and runs the activity to visible. The Couponset is either fetched by fromServer or built
 * from a small JSONObject. The tests check the fields shown, the terms section, More and Less, and
 * how the end date is formatted or hidden. They also check redeem: a successful one shows the
 * loading indicator, hides it and starts the single-coupon screen with the issued coupon. A redeem
 * for an unknown couponset gives a toast and starts nothing.
 */
package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.utils.managers.WarplyManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleCouponsetActivityTest extends LoyaltyStandIn {
    /**
     * Fetches the couponsets keyed by category and picks one by category name and position. An
     * unknown category makes get return null, so the chained get throws NullPointerException.
     */
    private static Couponset fromServer(String category, int index) throws Exception {
        LinkedHashMap<String, ArrayList<Couponset>> couponsets = result(WarplyManager::getCouponsets);
        return couponsets.get(category).get(index);
    }

    private static SingleCouponsetActivity open(Couponset couponset) {
        Intent intent = new Intent().putExtra("offer_item", couponset);
        // setup runs create, start, resume and visible before the screen is returned, so its views
        // are already bound.
        return Robolectric.buildActivity(SingleCouponsetActivity.class, intent).setup().get();
    }

    private static String text(SingleCouponsetActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCouponsetWithTermsMoreAndBack() throws Exception {
        SingleCouponsetActivity screen = open(fromServer("Φαγητό", 0));
        assertEquals("Καφές 1+1", text(screen, R.id.tv_coupon_value));
        assertEquals(screen.getString(R.string.demo_valid_until, "έως 31-12"), text(screen, R.id.tv_coupon_end_date));
        assertEquals("Σύντομη περιγραφή: Καφές 1+1", text(screen, R.id.tv_coupon_small_description));
        assertTrue(text(screen, R.id.tv_coupon_full_description).startsWith("Απόλαυσε την προσφορά"));
        // The two terms lines are joined by a newline, and trim drops whitespace around them
        // before the compare.
        assertEquals("Ένας κωδικός ανά χρήστη.\nΔεν εξαργυρώνεται σε μετρητά.", text(screen, R.id.tv_terms_text).trim());
        ImageView image = screen.findViewById(R.id.iv_coupon_image);
        // The image is set after the texts, so the test waits for a drawable before going on.
        await(() -> image.getDrawable() != null);

        // terms: closed; the first tap opens them, from the header or the container
        ScreenChecks.opensAndCloses(screen, R.id.terms_header, R.id.terms_container, R.id.terms_content, R.id.iv_terms_arrow);

        // the description runs past 4 lines: More shows all of it, Less caps it again
        ScreenChecks.moreThenLess(screen);

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void endDateTakesEitherPatternElseShowsItAsItCameOrHides() throws Exception {
        // Each case pairs a raw end_date with the text expected inside demo_valid_until.
        // 2027-01-15 12:00 becomes 'έως 15-01', while 15/01/2027 is shown exactly as it came.
        String[][] cases = {{"2027-01-15 12:00", "έως 15-01"}, {"15/01/2027", "15/01/2027"}};
        for (String[] c : cases) {
            // The couponset JSON holds only end_date, so every other field is absent.
            SingleCouponsetActivity screen = open(new Couponset(new JSONObject().put("end_date", c[0])));
            assertEquals(screen.getString(R.string.demo_valid_until, c[1]), text(screen, R.id.tv_coupon_end_date));
        }
        // An empty end date hides the date line. With no description at all, the More button stays
        // hidden too.
        SingleCouponsetActivity screen = open(new Couponset(new JSONObject().put("end_date", "")));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_coupon_end_date).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_more_button).getVisibility());
    }

    @Test
    public void redeemOpensTheNewCouponThatTheServerIssued() throws Exception {
        // The second couponset of the Ψώνια category; its uuid, cs-shop-2, is checked on the
        // issued coupon below.
        Couponset couponset = fromServer("Ψώνια", 1);
        SingleCouponsetActivity screen = open(couponset);
        View loading = screen.findViewById(R.id.pb_loading);
        screen.findViewById(R.id.ll_redeem_coupon).performClick();
        // The indicator is asserted right after the click, so redeem must show it before the new
        // screen is started.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // peekNextStartedActivity looks without taking, so getNextStartedActivity below still
        // finds the same intent.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(View.GONE, loading.getVisibility());

        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleCouponActivity.class.getName(), intent.getComponent().getClassName());
        Coupon coupon = (Coupon) intent.getSerializableExtra("coupon_item");
        assertEquals("cs-shop-2", coupon.getCouponsetDetails().getUuid());
        // The expiration is compared as the raw stored text, not the 'έως' form shown on screen.
        assertEquals("2027-03-31 23:59", coupon.getExpiration());

        // the server now holds it among the user's coupons, as active
        ArrayList<Coupon> coupons = result(WarplyManager::getCoupons);
        // The issued coupon is expected last in the fetched list. Its code must be non-empty and
        // equal to the one handed to the new screen, with status 1.
        Coupon issued = coupons.get(coupons.size() - 1);
        assertNotEquals("", coupon.getCoupon());
        assertEquals(coupon.getCoupon(), issued.getCoupon());
        assertEquals(1, issued.getStatus());
    }

    @Test
    public void redeemOfAnUnknownCouponsetToastsAndStays() throws Exception {
        // Only uuid is set, to a value no couponset has, so the redeem cannot succeed.
        SingleCouponsetActivity screen = open(new Couponset(new JSONObject().put("uuid", "no-such-couponset")));
        View loading = screen.findViewById(R.id.pb_loading);
        screen.findViewById(R.id.ll_redeem_coupon).performClick();
        await(() -> loading.getVisibility() == View.GONE);
        // The toast is the fixed text RETRIEVE ERROR, not a string resource.
        assertEquals("RETRIEVE ERROR", ShadowToast.getTextOfLatestToast());
        // No screen was started, and the couponset screen stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
