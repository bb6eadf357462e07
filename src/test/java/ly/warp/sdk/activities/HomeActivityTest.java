/*
 * Checks what HomeActivity builds from the test server's data: the banner carousel and its dots,
 * the couponset sections, the screens each tap starts, and the failure path. Each test opens a
 * fresh screen and waits until both the banner loader and the sections loader are hidden before
 * reading views. The expected counts, titles, uuids and colours come from that server's data. The
 * server process is shared by the whole class, so the test that stops it starts it again in
 * finally for the tests after it.
 */
package ly.warp.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;

import ly.warp.sdk.LoyaltyStandIn;
import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.utils.WarplyManagerHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest extends LoyaltyStandIn {
    /**
     * Same host and port as the warp_base_url setting the test server listens on; the expected
     * page address is built from it.
     */
    private static final String SERVER = "http://127.0.0.1:8089";

    private static HomeActivity openHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> home.findViewById(R.id.pb_loading).getVisibility() == View.GONE
                && home.findViewById(R.id.rl_sections_loading).getVisibility() == View.GONE);
        return home;
    }

    private static RecyclerView pages(HomeActivity home) {
        return (RecyclerView) ((ViewGroup) home.findViewById(R.id.banner_viewpager)).getChildAt(0);
    }

    /**
     * The view holder is null for a page with no view yet, and the tap then throws
     * NullPointerException.
     */
    private static void tapBanner(HomeActivity home, int position) {
        pages(home).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void homeFillsCarouselAndSectionsFromTheServer() throws Exception {
        // Only create() runs first, so the loaders can be seen visible before start, resume and
        // visible run and the wait sees them hidden.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        View banners = home.findViewById(R.id.pb_loading), sections = home.findViewById(R.id.rl_sections_loading);
        assertEquals(View.VISIBLE, banners.getVisibility());
        assertEquals(View.VISIBLE, sections.getVisibility());
        controller.start().resume().visible();
        await(() -> banners.getVisibility() == View.GONE && sections.getVisibility() == View.GONE);

        // campaigns and articles together, by their sorting
        assertEquals(4, pages(home).getAdapter().getItemCount());
        // One dot per banner.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.dots_container)).getChildCount());
        // Campaigns are appended before articles, so this alternation shows the list was re-sorted
        // by sorting.
        boolean[] campaign = {true, false, true, false};
        for (int i = 0; i < campaign.length; i++) {
            assertEquals(campaign[i], WarplyManagerHelper.getBannerList().get(i).isCampaign());
        }

        ViewGroup container = home.findViewById(R.id.ll_sections_container);
        // Each title carries its couponset count, which can differ from the card count: the first
        // section shows 6 but has 5 cards.
        String[] titles = {"Φαγητό (6)", "Ψώνια (2)", "Ταξίδια (1)"};
        int[] cards = {5, 2, 1};
        assertEquals(titles.length, container.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            View section = container.getChildAt(i);
            assertEquals(titles[i], ((TextView) section.findViewById(R.id.tv_section_title)).getText().toString());
            assertEquals(cards[i], ((RecyclerView) section.findViewById(R.id.rv_section_list)).getAdapter().getItemCount());
        }
    }

    @Test
    public void serverFailureHidesTheCarouselAndTheLoaders() throws Exception {
        // With the server down no reply comes, so the requests fail with -1.
        stop();
        try {
            HomeActivity home = openHome();
            assertEquals(View.GONE, home.findViewById(R.id.cl_viewpager).getVisibility());
            assertEquals(0, ((ViewGroup) home.findViewById(R.id.ll_sections_container)).getChildCount());
        } finally {
            // start() throws if the new process does not report it is listening.
            start();
        }
    }

    @Test
    public void campaignBannerOpensItsPageInTheWebView() throws Exception {
        HomeActivity home = openHome();
        tapBanner(home, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WarpViewActivity.class.getName(), intent.getComponent().getClassName());

        WarpViewActivity web = Robolectric.buildActivity(WarpViewActivity.class, intent).setup().get();
        // The WebView is the only view WarpViewActivity sets, so it is the first child of the
        // content frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(SERVER + "/pages/summer.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void articleBannerOpensTheCouponsetOfItsLinkOrNothing() throws Exception {
        HomeActivity home = openHome();
        // Position 1 is an article whose url_link names cs-food-1; its couponset travels as the
        // Serializable extra "offer_item".
        tapBanner(home, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleCouponsetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cs-food-1", ((Couponset) intent.getSerializableExtra("offer_item")).getUuid());

        // Emptying the cached map before the second tap shows the link is looked up in
        // WarplyManagerHelper at tap time, and that a link with no match starts nothing.
        WarplyManagerHelper.setCouponsetCategorizedMap(new LinkedHashMap<>());
        tapBanner(home, 3);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void couponsetCardAndProfileIconOpenTheirScreens() throws Exception {
        HomeActivity home = openHome();
        View section = ((ViewGroup) home.findViewById(R.id.ll_sections_container)).getChildAt(1);
        ((RecyclerView) section.findViewById(R.id.rv_section_list)).getChildAt(1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SingleCouponsetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cs-shop-2", ((Couponset) intent.getSerializableExtra("offer_item")).getUuid());

        // getNextStartedActivity removes the Intent it returns, so this check sees only the
        // profile icon's start.
        home.findViewById(R.id.profile_icon).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swipingMovesTheActiveDot() throws Exception {
        HomeActivity home = openHome();
        ((ViewPager2) home.findViewById(R.id.banner_viewpager)).setCurrentItem(2);
        // Idles the main looper once so the page change reaches the dots.
        await(() -> true);
        ViewGroup dots = home.findViewById(R.id.dots_container);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // getCreatedFromResId tells which drawable resource each dot was made from.
            int expected = i == 2 ? R.drawable.dot_active : R.drawable.dot_inactive;
            assertEquals(expected, shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void campaignBannerShowsItsMobileBannerImageElseItsLogo() throws Exception {
        HomeActivity home = openHome();
        // stubs/img: campaign_summer_banner.png is green, campaign_cinema.png (a logo) purple
        int[] positions = {0, 2};
        // Each colour is that of its image, so one pixel tells which image Glide placed.
        int[] colours = {Color.rgb(67, 160, 71), Color.rgb(142, 36, 170)};
        for (int i = 0; i < positions.length; i++) {
            ImageView banner = (ImageView) pages(home).findViewHolderForAdapterPosition(positions[i]).itemView;
            // Waits until Glide has set a bitmap before its pixels are read.
            await(() -> banner.getDrawable() instanceof BitmapDrawable);
            assertEquals(colours[i], ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(1, 1));
        }
    }
}
