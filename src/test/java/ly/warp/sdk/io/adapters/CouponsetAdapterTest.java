/*
 * Checks that CouponsetAdapter clears a row's image when the row is rebound to a couponset with no
 * img_preview. The only row first loads PICTURE. Then the couponset in the list is replaced and
 * the adapter is notified, and the test waits for the new title before checking the image.
 */
package ly.warp.sdk.io.adapters;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.io.models.Couponset;

@RunWith(RobolectricTestRunner.class)
public class CouponsetAdapterTest {
    @Test
    public void aRowReusedForACouponsetWithNoImageShowsNoneOfTheLastOnes() throws Exception {
        ArrayList<Couponset> couponsets = new ArrayList<>();
        couponsets.add(new Couponset(new JSONObject().put("name", "Καφές").put("img_preview", CouponAdapterTest.PICTURE)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CouponsetAdapter adapter = new CouponsetAdapter(activity, couponsets);
        RecyclerView list = CouponAdapterTest.show(activity, adapter);
        ImageView image = CouponAdapterTest.firstRowImage(list, "Καφές");
        LoyaltyStandIn.await(() -> image.getDrawable() != null);

        // The list given to the adapter is changed in place, and notifyDataSetChanged makes the
        // adapter rebind the existing row to the replacement.
        couponsets.set(0, new Couponset(new JSONObject().put("name", "Ταξίδι")));
        adapter.notifyDataSetChanged();
        assertNull(CouponAdapterTest.firstRowImage(list, "Ταξίδι").getDrawable());
    }
}
