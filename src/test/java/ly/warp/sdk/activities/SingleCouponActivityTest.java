/*
 * Opens the single-coupon screen with a coupon passed as the coupon_item extra, taken from the
 * list that WarplyManager.getCoupons gives through the inherited result helper. The first test
 * uses the second coupon, whose one-line description hides More, and walks the three foldable
 * sections, the copy button and back. The second uses the first coupon, whose description is long
 * enough for More and Less. Both run with Robolectric's native graphics mode.
 */
package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.utils.managers.WarplyManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleCouponActivityTest extends LoyaltyStandIn {
    private static String text(SingleCouponActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCouponWithItsSectionsCopyMoreAndBack() throws Exception {
        ArrayList<Coupon> coupons = result(WarplyManager::getCoupons);
        // Index 1 is the coupon with a short description; the other test uses index 0 for a long
        // one.
        Intent intent = new Intent().putExtra("coupon_item", coupons.get(1));
        // setup takes the activity through create, start, resume and visible, so every view is
        // bound before the asserts.
        SingleCouponActivity screen = Robolectric.buildActivity(SingleCouponActivity.class, intent).setup().get();

        // The end date is placed into the demo_valid_until format, so the expected text is built
        // from the same resource instead of a literal.
        assertEquals(screen.getString(R.string.demo_valid_until, "έως 28-02"), text(screen, R.id.tv_coupon_end_date));
        assertEquals("Βιβλία -15%", text(screen, R.id.tv_coupon_value));
        assertEquals("Σε όλα τα βιβλία", text(screen, R.id.tv_coupon_small_description));
        assertEquals("Έκπτωση σε όλα τα βιβλία.", text(screen, R.id.tv_coupon_full_description).trim());
        // Only the first sentence of the terms is fixed by this check.
        assertTrue(text(screen, R.id.tv_terms_text).startsWith("Ένας κωδικός ανά χρήστη."));
        assertEquals("BOOK-2002", text(screen, R.id.tv_coupon_code));
        ImageView image = screen.findViewById(R.id.iv_coupon_image);
        // The image is set later than the texts, so the test waits for a drawable instead of
        // asserting at once.
        await(() -> image.getDrawable() != null);
        // a one-line description gets no More button
        assertEquals(View.GONE, screen.findViewById(R.id.tv_more_button).getVisibility());

        // ScreenChecks expects each section's content hidden at first, shown after a header tap
        // with an up arrow, and hidden again after a container tap with a down arrow.
        ScreenChecks.opensAndCloses(screen, R.id.coupon_code_header, R.id.coupon_code_container, R.id.coupon_code_content, R.id.iv_coupon_arrow);
        ScreenChecks.opensAndCloses(screen, R.id.qr_code_header, R.id.qr_code_container, R.id.qr_code_content, R.id.iv_qr_arrow);
        ScreenChecks.opensAndCloses(screen, R.id.terms_header, R.id.terms_container, R.id.terms_content, R.id.iv_terms_arrow);

        // Copy puts the code on the system clipboard as the first item of the primary clip and
        // shows the demo_copy_success toast.
        screen.findViewById(R.id.iv_copy_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BOOK-2002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.demo_copy_success), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void longDescriptionGetsMoreAndLess() throws Exception {
        ArrayList<Coupon> coupons = result(WarplyManager::getCoupons);
        Intent intent = new Intent().putExtra("coupon_item", coupons.get(0));
        SingleCouponActivity screen = Robolectric.buildActivity(SingleCouponActivity.class, intent).setup().get();
        // moreThenLess expects More visible, then a tap lifting the description's cap to
        // Integer.MAX_VALUE lines, and a second tap restoring 4.
        ScreenChecks.moreThenLess(screen);
    }
}
