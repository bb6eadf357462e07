package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @BeforeClass
    public static void startStandIn() throws Exception {
        LoyaltyStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        LoyaltyStandIn.stop();
    }

    @Test
    public void homeFillsCarouselAndSectionsFromTheServer() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        View banners = home.findViewById(R.id.pb_loading), sections = home.findViewById(R.id.rl_sections_loading);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals(View.VISIBLE, sections.getVisibility());
        controller.start().resume().visible();
        LoyaltyStandIn.await(() -> banners.getVisibility() == View.GONE && sections.getVisibility() == View.GONE);

        ViewGroup pager = home.findViewById(R.id.banner_viewpager);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        assertEquals(4, pages.getAdapter().getItemCount());
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.dots_container)).getChildCount());

        ViewGroup container = home.findViewById(R.id.ll_sections_container);
        String[] titles = {"Φαγητό (6)", "Ψώνια (2)", "Ταξίδια (1)"};
        int[] cards = {5, 2, 1};
        assertEquals(titles.length, container.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View section = container.getChildAt(i);
            assertEquals(titles[i], ((TextView) section.findViewById(R.id.tv_section_title)).getText().toString());
            assertEquals(cards[i], ((RecyclerView) section.findViewById(R.id.rv_section_list)).getAdapter().getItemCount());
        }
    }
}
