package ly.warp.sdk.io.adapters;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ly.warp.sdk.io.models.Coupon;

@RunWith(RobolectricTestRunner.class)
public class CouponAdapterTest {
    @Test
    public void filterByStatusKeepsThatStatusZeroAllAndAnUnknownOneNone() throws Exception {
        ArrayList<Coupon> coupons = new ArrayList<>();
        for (int status : new int[]{1, 2, 2}) {
            coupons.add(new Coupon(new JSONObject().put("status", status)));
        }
        CouponAdapter adapter = new CouponAdapter(RuntimeEnvironment.getApplication(), coupons);
        adapter.filterByStatus(2);
        assertEquals(2, adapter.getItemCount());
        adapter.filterByStatus(7);
        assertEquals(0, adapter.getItemCount());
        adapter.filterByStatus(0);
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, coupons.size());
    }
}
