/*
 * Shows the home screen: a banner carousel of campaigns and articles at the top and, below it,
 * horizontal rows of couponsets grouped by category. onCreate shows two loaders and starts two
 * independent requests. The campaigns callback warms Glide's cache and then builds the carousel
 * and its dots. The couponsets callback inflates one section per category. Both builders read
 * their lists from WarplyManagerHelper rather than from the callback result. Taps on couponset
 * cards and on article banners both open SingleCouponsetActivity with the couponset under
 * "offer_item". Taps on campaign banners open a web view.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ly.warp.sdk.R;
import ly.warp.sdk.io.adapters.BannerAdapter;
import ly.warp.sdk.io.adapters.CouponsetAdapter;
import ly.warp.sdk.io.callbacks.CallbackReceiver;
import ly.warp.sdk.io.models.BannerItem;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyManagerHelper;
import ly.warp.sdk.utils.managers.WarplyManager;
import ly.warp.sdk.views.HorizontalSpaceItemDecoration;

public class HomeActivity extends Activity implements View.OnClickListener, CouponsetAdapter.OnCouponsetClickListener {
    /**
     * Outer container of the banner carousel; it is hidden entirely when campaigns fail or come
     * back empty.
     */
    private ConstraintLayout mViewPager;
    /**
     * Loader for the sections area. It is separate from mPbLoading, so each half of the screen
     * clears on its own callback.
     */
    private RelativeLayout mSectionsLoading;
    private RelativeLayout mPbLoading;
    private ViewPager2 mBannerViewPager;
    private BannerAdapter mBannerAdapter;
    private LinearLayout mDotsContainer;
    /**
     * One dot per banner in page order; updateDots relies on dot i matching ViewPager2 page i.
     */
    private List<ImageView> mDots;
    private LinearLayout mSectionsContainer;
    private ImageView mIvProfile;

    /**
     * Caps the cards shown per category row; the section title still counts every couponset in the
     * category.
     */
    private static final int MAX_ITEMS_PER_SECTION = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initViews();
        WarpUtils.applyEdgeToEdge(this, findViewById(R.id.header_layout), null);

        // Show loading for both banner and sections
        mPbLoading.setVisibility(View.VISIBLE);
        mSectionsLoading.setVisibility(View.VISIBLE);

        // Nothing orders these two calls; each callback only touches its own half of the screen.
        WarplyManager.getCampaigns(mCampaignsCallback);
        WarplyManager.getCouponsets(mCouponsetsCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.profile_icon) {
            Intent myIntent = new Intent(this, ProfileActivity.class);
            startActivity(myIntent);
        }
    }

    @Override
    public void onCouponsetClick(Couponset couponset, int position) {
        Intent myIntent = new Intent(this, SingleCouponsetActivity.class);
        // The receiving screen reads the couponset from the "offer_item" key, which the banner
        // click path also uses.
        myIntent.putExtra("offer_item", couponset);
        startActivity(myIntent);
    }

    private void initViews() {
        mPbLoading = findViewById(R.id.pb_loading);
        // Returning true consumes every touch, so nothing beneath the loader can be tapped while
        // it is visible.
        mPbLoading.setOnTouchListener((v, event) -> true);
        mViewPager = findViewById(R.id.cl_viewpager);
        mSectionsContainer = findViewById(R.id.ll_sections_container);
        mSectionsLoading = findViewById(R.id.rl_sections_loading);

        mIvProfile = findViewById(R.id.profile_icon);
        mIvProfile.setOnClickListener(this);
    }

    /**
     * Runs only after campaigns succeed with a non-empty list. It sizes both the adapter and the
     * dots from WarplyManagerHelper.getBannerList(), not from the callback's result.
     */
    private void setupBannerCarousel() {
        mBannerViewPager = findViewById(R.id.banner_viewpager);
        mDotsContainer = findViewById(R.id.dots_container);

        mBannerAdapter = new BannerAdapter(this, WarplyManagerHelper.getBannerList());

        // Set click listener for campaign banners
        mBannerAdapter.setOnBannerCampaignClickListener(campaign -> startActivity(WarpViewActivity.createIntentFromURL(this, WarplyManagerHelper.constructCampaignUrl(campaign))));

        // Set click listener for article banners
        mBannerAdapter.setOnBannerContentClickListener(article -> {
            if (article != null && article.getExtraFields() != null) {
                String couponsetUuid = article.getExtraFields().optString("url_link", null);
                if (couponsetUuid != null && !couponsetUuid.isEmpty()) {
                    Couponset matchedCouponset = findCouponsetByUuid(couponsetUuid);
                    if (matchedCouponset != null) {
                        Intent myIntent = new Intent(this, SingleCouponsetActivity.class);
                        myIntent.putExtra("offer_item", matchedCouponset);
                        startActivity(myIntent);
                    }
                }
            }
        });

        // Keeps up to five pages on each side of the current one attached, so swiping between
        // nearby banners does not rebuild them.
        mBannerViewPager.setOffscreenPageLimit(5);
        mBannerViewPager.setAdapter(mBannerAdapter);

        // Setup pagination dots
        setupPaginationDots(WarplyManagerHelper.getBannerList().size());

        mBannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * Clearing both the container and the list first keeps repeated calls from stacking old dots.
     * Dot 0 starts active to match the pager's first page. Margins are 8 raw pixels per side, and
     * a count of 0 leaves the row empty.
     */
    private void setupPaginationDots(int count) {
        mDots = new ArrayList<>();
        mDotsContainer.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            dot.setLayoutParams(params);
            dot.setImageResource(i == 0 ? R.drawable.dot_active : R.drawable.dot_inactive);
            mDotsContainer.addView(dot);
            mDots.add(dot);
        }
    }

    /**
     * Marks only the dot at position as active; with 4 dots and position 2, dots 0, 1 and 3 turn
     * inactive.
     */
    private void updateDots(int position) {
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == position ? R.drawable.dot_active : R.drawable.dot_inactive);
        }
    }

    /**
     * Builds one inflated section per non-empty category, in the map's insertion order, then hides
     * the section loader. A null or empty map only hides the loader.
     */
    private void setupCouponsetSections(LinkedHashMap<String, ArrayList<Couponset>> categorizedMap) {
        // Clearing first makes a repeated call replace the sections instead of appending
        // duplicates.
        mSectionsContainer.removeAllViews();

        if (categorizedMap == null || categorizedMap.isEmpty()) {
            mSectionsLoading.setVisibility(View.GONE);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The 8 dp gap between cards is converted to pixels once for all sections; at density 3.0
        // this is 24 px, and the int cast drops any fraction.
        int spacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        for (Map.Entry<String, ArrayList<Couponset>> entry : categorizedMap.entrySet()) {
            String categoryName = entry.getKey();
            ArrayList<Couponset> couponsets = entry.getValue();

            // A category without couponsets gets no section at all, not an empty header.
            if (couponsets == null || couponsets.isEmpty()) {
                continue;
            }

            // Inflate the section layout
            View sectionView = inflater.inflate(R.layout.item_couponset_section, mSectionsContainer, false);

            // Setup title header
            TextView tvTitle = sectionView.findViewById(R.id.tv_section_title);

            // The count uses the full category, so 8 couponsets show as "Name (8)" even though
            // only 5 cards appear.
            String titleText = categoryName + " (" + couponsets.size() + ")";

            tvTitle.setText(titleText);
            WarpUtils.renderCustomFont(this, R.font.ping_lcg_bold, tvTitle);

            // Setup "All" label font
            TextView tvAll = sectionView.findViewById(R.id.tv_section_all);
            WarpUtils.renderCustomFont(this, R.font.ping_lcg_regular, tvAll);

            // Setup RecyclerView for horizontal scrolling
            RecyclerView rvSection = sectionView.findViewById(R.id.rv_section_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            rvSection.setLayoutManager(layoutManager);
            rvSection.setHasFixedSize(true);
            rvSection.addItemDecoration(new HorizontalSpaceItemDecoration(spacingInPixels));

            // Limit to first MAX_ITEMS_PER_SECTION items
            List<Couponset> displayList = couponsets.size() > MAX_ITEMS_PER_SECTION
                ? new ArrayList<>(couponsets.subList(0, MAX_ITEMS_PER_SECTION))
                : couponsets;

            // Create adapter and set click listener
            CouponsetAdapter adapter = new CouponsetAdapter(this, displayList);
            adapter.setOnCouponsetClickListener(this);
            rvSection.setAdapter(adapter);

            // Add section to container
            mSectionsContainer.addView(sectionView);
        }

        mSectionsLoading.setVisibility(View.GONE);
    }

    /**
     * Searches linearly across all categories in map order and returns the first couponset whose
     * uuid equals the argument. It returns null when the map is null or nothing matches; the
     * banner click path only calls it with a non-empty uuid.
     */
    private Couponset findCouponsetByUuid(String uuid) {
        LinkedHashMap<String, ArrayList<Couponset>> categorizedMap = WarplyManagerHelper.getCouponsetCategorizedMap();
        if (categorizedMap != null) {
            for (ArrayList<Couponset> couponsets : categorizedMap.values()) {
                for (Couponset couponset : couponsets) {
                    if (uuid.equals(couponset.getUuid())) {
                        return couponset;
                    }
                }
            }
        }
        return null;
    }

    private final CallbackReceiver<ArrayList<BannerItem>> mCampaignsCallback = new CallbackReceiver<ArrayList<BannerItem>>() {
        @Override
        public void onSuccess(ArrayList<BannerItem> result) {
            mPbLoading.setVisibility(View.GONE);

            if (result == null || result.isEmpty()) {
                mViewPager.setVisibility(View.GONE);
                return;
            }

            // Preloads each banner's image (the campaign logo or the article preview) into Glide's
            // disk cache through the application context, so carousel pages can load from cache
            // when shown.
            result.forEach(bannerItem -> Glide.with(getApplicationContext()).load(bannerItem.isCampaign() ? bannerItem.getCampaign().getLogoUrl() : bannerItem.getContent().getImgPreview()).diskCacheStrategy(DiskCacheStrategy.DATA).preload());

            setupBannerCarousel();
        }

        @Override
        public void onFailure(int errorCode) {
            mPbLoading.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        }
    };

    /**
     * The section loader is hidden first so it disappears even for an empty result, and sections
     * are built only for a non-empty map.
     */
    private final CallbackReceiver<LinkedHashMap<String, ArrayList<Couponset>>> mCouponsetsCallback = new CallbackReceiver<LinkedHashMap<String, ArrayList<Couponset>>>() {
        @Override
        public void onSuccess(LinkedHashMap<String, ArrayList<Couponset>> result) {
            mSectionsLoading.setVisibility(View.GONE);

            if (result == null || result.isEmpty()) {
                return;
            }

            setupCouponsetSections(result);
        }

        @Override
        public void onFailure(int errorCode) {
            mSectionsLoading.setVisibility(View.GONE);
        }
    };
}
