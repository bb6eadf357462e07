/*
 * Binds two OfferItem rows in a RecyclerView shown by CouponAdapterTest.show. It checks their
 * texts, the favorite icon, the images looked up by drawable name, and the click callback. The
 * first offer is in the favorites category and names existing drawables; the second names none
 * that exist. The test ends by putting the second offer at both positions and checking that the
 * reused rows keep no image from before.
 */
package ly.warp.sdk.io.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.R;
import ly.warp.sdk.io.models.OfferItem;

@RunWith(RobolectricTestRunner.class)
public class OfferAdapterTest {
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the row's drawable was inflated from, through Robolectric's shadow, so
     * icons are compared by id.
     */
    private static int resource(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowTheOffersFindImagesByNameAndReportTaps() throws Exception {
        // The arguments are title, description, price, end date, category, image name and logo
        // name, going by the row field each one is checked against below.
        List<OfferItem> offers = Arrays.asList(
                new OfferItem("Καφές 1+1", "Κάθε μέγεθος", "1+1", "31/12/2026", "favorites", "ic_arrow_up.png", "dot_active.png"),
                new OfferItem("Πίτσα", "Οικογενειακή", "30%", "2026-12-31", "food", "no_such_image", "no_such_logo"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfferAdapter adapter = new OfferAdapter(activity, offers);
        // An array, so the anonymous listener can record the tapped offer and its position.
        Object[] tapped = new Object[2];
        adapter.setOnOfferClickListener(new OfferAdapter.OnOfferClickListener() {
            @Override
            public void onOfferClick(OfferItem offerItem, int position) {
                tapped[0] = offerItem;
                tapped[1] = position;
            }

            @Override
            public void onFavoriteClick(OfferItem offerItem, int position) {
            }
        });
        RecyclerView list = CouponAdapterTest.show(activity, adapter);
        LoyaltyStandIn.await(() -> list.getChildCount() == 2);

        View first = list.getChildAt(0), second = list.getChildAt(1);
        assertEquals("Καφές 1+1", text(first, R.id.tv_title));
        assertEquals("Κάθε μέγεθος", text(first, R.id.tv_description));
        assertEquals("1+1", text(first, R.id.tv_price));
        // 31/12/2026 is shown as 'έως 31-12', while 2026-12-31 is shown unchanged.
        assertEquals("έως 31-12", text(first, R.id.tv_validity));
        assertEquals("2026-12-31", text(second, R.id.tv_validity));
        // The favorites category gives the pressed heart, and the food category gives the plain
        // one.
        assertEquals(R.drawable.demo_heart_pressed, resource(first, R.id.iv_favorite));
        assertEquals(R.drawable.demo_heart, resource(second, R.id.iv_favorite));

        // images by drawable name; an unknown name shows none
        assertEquals(R.drawable.dot_active, resource(first, R.id.iv_logo));
        // dot_active.png resolved to R.drawable.dot_active above, so the .png ending does not stop
        // the name lookup. The offer image is set later, so it is awaited.
        ImageView offerImage = first.findViewById(R.id.iv_offer_image);
        LoyaltyStandIn.await(() -> offerImage.getDrawable() != null);
        assertNull(((ImageView) second.findViewById(R.id.iv_logo)).getDrawable());
        assertNull(((ImageView) second.findViewById(R.id.iv_offer_image)).getDrawable());

        // Tapping the second row reports its item and adapter position 1.
        second.performClick();
        assertEquals(offers.get(1), tapped[0]);
        assertEquals(1, tapped[1]);

        // rows reused for an offer with unknown names show none of the last images
        offers.set(0, offers.get(1));
        adapter.notifyDataSetChanged();
        // Wait for the first row to show Πίτσα, since notifyDataSetChanged only rebinds on the
        // next layout, and only then check both rows.
        LoyaltyStandIn.await(() -> text(list.getChildAt(0), R.id.tv_title).equals("Πίτσα"));
        for (View row : new View[]{list.getChildAt(0), list.getChildAt(1)}) {
            assertNull(((ImageView) row.findViewById(R.id.iv_logo)).getDrawable());
            assertNull(((ImageView) row.findViewById(R.id.iv_offer_image)).getDrawable());
        }
    }
}
