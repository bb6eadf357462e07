/*
 * Opens the home screen through the full create-to-visible lifecycle, polls the main looper until
 * both loaders are hidden, then reads the banner pager, each section's title and its card titles
 * straight from the views. It asserts nothing; it fails when the wait passes ten seconds, a view
 * is missing or the picture can't be written. No server is started here, so one must already
 * listen on the warp_base_url port.
 */
package ly.warp.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ly.warp.sdk.activities.HomeActivity;

/**
 * The start here: launches HomeActivity under Robolectric, its host, against the loyalty server
 * of the settings (the stand-in, started first), prints what the home screen shows and saves a
 * picture of it to target/home.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartHome {
    @Test
    public void start() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View loading = home.findViewById(R.id.rl_sections_loading);
        LoyaltyStandIn.await(() -> loading.getVisibility() == View.GONE && home.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        // Glide loads images off the main thread; the sleep gives them time, and the next await
        // idles the main looper once so their results reach the views.
        Thread.sleep(1000); // lets Glide's image loads land
        LoyaltyStandIn.await(() -> true);

        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, which holds the
        // adapter.
        RecyclerView pages = (RecyclerView) ((ViewGroup) home.findViewById(R.id.banner_viewpager)).getChildAt(0);
        System.out.println("Banners: " + (pages == null || pages.getAdapter() == null ? 0 : pages.getAdapter().getItemCount()));
        ViewGroup sections = home.findViewById(R.id.ll_sections_container);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View section = sections.getChildAt(i);
            System.out.println(((TextView) section.findViewById(R.id.tv_section_title)).getText());
            RecyclerView cards = section.findViewById(R.id.rv_section_list);
            // Counts only the card views laid out, not the adapter's items.
            for (int j = 0; j < cards.getChildCount(); j++) {
                System.out.println("  " + ((TextView) cards.getChildAt(j).findViewById(R.id.tv_title)).getText());
            }
        }
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the home screen: target/home.png");
    }
}
