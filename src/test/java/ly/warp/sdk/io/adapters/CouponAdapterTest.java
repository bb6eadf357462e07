/*
 * Tests CouponAdapter's status filter on bare Coupon objects, and checks that a row rebound to a
 * coupon with no image drops the previous picture. It also holds the helpers that the other
 * adapter tests reuse. These are a local image file, a way to show an adapter as a RecyclerView
 * that fills an activity, and a wait for a given title in the first row that then gives that row's
 * image view.
 */
package ly.warp.sdk.io.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;

@RunWith(RobolectricTestRunner.class)
public class CouponAdapterTest {
    /** A picture on this machine, which Glide loads by its path. */
    static final String PICTURE = new File("stubs/img/couponset.png").getAbsolutePath();

    /** Shows the adapter's rows in a list on a screen of their own. */
    static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager a RecyclerView lays out no children, and the waits on
        // getChildCount would never succeed.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Setting the list as content attaches it to the activity's window so it gets measured and
        // laid out.
        activity.setContentView(list);
        return list;
    }

    /** Waits until the first row shows that title, and gives that row's image. */
    static ImageView firstRowImage(RecyclerView list, String title) throws InterruptedException {
        // The wait needs both exactly one child and the expected title, because after a filter or
        // data change the old row can still be on screen.
        LoyaltyStandIn.await(() -> list.getChildCount() == 1
                && title.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString()));
        return list.getChildAt(0).findViewById(R.id.iv_offer_image);
    }

    @Test
    public void filterByStatusKeepsThatStatusZeroAllAndAnUnknownOneNone() throws Exception {
        // Three coupons with statuses 1, 2 and 2, each built from JSON holding only status.
        ArrayList<Coupon> coupons = new ArrayList<>();
        for (int status : new int[]{1, 2, 2}) {
            coupons.add(new Coupon(new JSONObject().put("status", status)));
        }
        CouponAdapter adapter = new CouponAdapter(RuntimeEnvironment.getApplication(), coupons);
        // Status 2 keeps the two matching coupons, the unused status 7 keeps none, and 0 brings
        // all three back.
        adapter.filterByStatus(2);
        assertEquals(2, adapter.getItemCount());
        adapter.filterByStatus(7);
        assertEquals(0, adapter.getItemCount());
        adapter.filterByStatus(0);
        assertEquals(3, adapter.getItemCount());
        // The list given to the adapter still has three coupons after the filtering.
        assertEquals(3, coupons.size());
    }

    @Test
    public void aRowFilteredToACouponWithNoImageShowsNoneOfTheLastOnes() throws Exception {
        ArrayList<Coupon> coupons = new ArrayList<>();
        // One coupon with PICTURE and one with an empty img_preview, on different statuses so each
        // filter leaves exactly one row.
        coupons.add(coupon(1, "Καφές", PICTURE));
        coupons.add(coupon(3, "Ταξίδι", ""));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CouponAdapter adapter = new CouponAdapter(activity, coupons);
        RecyclerView list = show(activity, adapter);
        // Filtering to status 1 first lets the single row load PICTURE. The row reused for status
        // 3 then starts with a drawable that must be cleared.
        adapter.filterByStatus(1);
        ImageView image = firstRowImage(list, "Καφές");
        LoyaltyStandIn.await(() -> image.getDrawable() != null);

        adapter.filterByStatus(3);
        assertNull(firstRowImage(list, "Ταξίδι").getDrawable());
    }

    private static Coupon coupon(int status, String name, String image) throws Exception {
        // Builds a coupon from status plus couponset_details with name and img_preview;
        // merchant_details is an empty object.
        return new Coupon(new JSONObject().put("status", status)
                .put("couponset_details", new JSONObject().put("name", name).put("img_preview", image))
                .put("merchant_details", new JSONObject()));
    }
}
