/*
 * Shows the user's profile screen with a vertical list of their coupons, a back icon and three
 * status filter buttons. onCreate raises a loader that swallows touches and requests coupons. When
 * the callback succeeds, the list is built from WarplyManagerHelper.getCoupons(). Tapping a coupon
 * opens SingleCouponActivity with the coupon under "coupon_item". filterCoupons shows only the
 * coupons of the tapped button's status and marks that button selected, the other two unselected.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ly.warp.sdk.R;
import ly.warp.sdk.io.adapters.CouponAdapter;
import ly.warp.sdk.io.adapters.OfferAdapter;
import ly.warp.sdk.io.callbacks.CallbackReceiver;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.OfferItem;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyManagerHelper;
import ly.warp.sdk.utils.managers.WarplyManager;
import ly.warp.sdk.views.VerticalSpaceItemDecoration;

public class ProfileActivity extends Activity implements View.OnClickListener, OfferAdapter.OnOfferClickListener, CouponAdapter.OnCouponClickListener {
    private TextView mTvHeaderTitle;
    private ImageView mIvBack;
    private RelativeLayout mPbLoading;
    private TextView mTvCategoryProfileSuggestions;
    private RecyclerView mRvProfileSuggestions;
    private OfferAdapter mProfileSuggestionsAdapter;
    private TextView mTvAllProfileSuggestions;
    private TextView mTvMyCouponsTitle;
    private RecyclerView mRvCoupons;
    private CouponAdapter mCouponsAdapter;

    // Filter buttons
    private TextView mBtnFilterActive;
    private TextView mBtnFilterFavorites;
    private TextView mBtnFilterRedeemed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initViews();
        WarpUtils.applyEdgeToEdge(this, findViewById(R.id.header_layout), null);

        // The loader goes up before the request and is hidden by either callback outcome.
        mPbLoading.setVisibility(View.VISIBLE);

        WarplyManager.getCoupons(mCouponsCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int clickedId = v.getId();
        if (clickedId == R.id.iv_back) {
            // The back icon behaves like the system back action.
            onBackPressed();
        } else if (clickedId == R.id.btn_filter_active || clickedId == R.id.btn_filter_favorites || clickedId == R.id.btn_filter_redeemed) {
            // Each button's tag is the coupon status it filters by.
            filterCoupons((String) v.getTag());
        }
    }

    @Override
    public void onOfferClick(OfferItem offerItem, int position) {

    }

    @Override
    public void onFavoriteClick(OfferItem offerItem, int position) {

    }

    @Override
    public void onCouponClick(Coupon couponItem, int position) {
        // The coupon detail screen must read the tapped coupon from the same "coupon_item" key
        // used here.
        Intent myIntent = new Intent(this, SingleCouponActivity.class);
        myIntent.putExtra("coupon_item", couponItem);
        startActivity(myIntent);
    }

    @Override
    public void onFavoriteClick(Coupon couponItem, int position) {

    }

    private void initViews() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mPbLoading = findViewById(R.id.pb_loading);
        // Consuming every touch keeps the screen behind the loader from reacting while coupons
        // load.
        mPbLoading.setOnTouchListener((v, event) -> true);
        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mTvCategoryProfileSuggestions = findViewById(R.id.tv_recycler_category);
        mRvProfileSuggestions = findViewById(R.id.rl_recycler1);
        mTvAllProfileSuggestions = findViewById(R.id.tv_recycler_all);
        mTvMyCouponsTitle = findViewById(R.id.tv_my_coupons_title);
        mRvCoupons = findViewById(R.id.rv_coupons);

        // Filter buttons
        mBtnFilterActive = findViewById(R.id.btn_filter_active);
        mBtnFilterFavorites = findViewById(R.id.btn_filter_favorites);
        mBtnFilterRedeemed = findViewById(R.id.btn_filter_redeemed);

        // Set click listeners
        mBtnFilterActive.setOnClickListener(this);
        mBtnFilterFavorites.setOnClickListener(this);
        mBtnFilterRedeemed.setOnClickListener(this);

        // Titles get the bold face, and the "all" label and filter buttons get the regular face.
        WarpUtils.renderCustomFont(this, R.font.ping_lcg_bold, mTvHeaderTitle, mTvCategoryProfileSuggestions, mTvMyCouponsTitle);

        WarpUtils.renderCustomFont(this, R.font.ping_lcg_regular, mTvAllProfileSuggestions, mBtnFilterActive, mBtnFilterFavorites, mBtnFilterRedeemed);

    }

    /**
     * Runs after coupons load successfully. The adapter takes its list from
     * WarplyManagerHelper.getCoupons(), not from the callback's result, and taps come back to
     * onCouponClick.
     */
    private void setupMyCouponsSection() {
        // Setup coupons RecyclerView (vertical orientation)
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvCoupons.setLayoutManager(layoutManager);
        mRvCoupons.setHasFixedSize(true);

        mCouponsAdapter = new CouponAdapter(this, WarplyManagerHelper.getCoupons());
        mCouponsAdapter.setOnCouponClickListener(this);
        mRvCoupons.setAdapter(mCouponsAdapter);

        // Rows are spaced 16 dp apart converted to pixels; at density 2.0 that is 32 px, with any
        // fraction dropped by the cast.
        int verticalSpacingInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mRvCoupons.addItemDecoration(new VerticalSpaceItemDecoration(verticalSpacingInPixels));
    }

    private void filterCoupons(String status) {
        // Coupons load before the buttons can be tapped; on a failed load there is nothing to
        // filter.
        if (mCouponsAdapter != null) {
            mCouponsAdapter.filterByStatus(Integer.parseInt(status));
        }

        // Reset all filter buttons to their unselected style
        mBtnFilterActive.setBackgroundResource(R.drawable.shape_transparent_black_border);
        mBtnFilterActive.setTextColor(getResources().getColor(R.color.custom_black2));
        mBtnFilterFavorites.setBackgroundResource(R.drawable.shape_transparent_black_border);
        mBtnFilterFavorites.setTextColor(getResources().getColor(R.color.custom_black2));
        mBtnFilterRedeemed.setBackgroundResource(R.drawable.shape_transparent_black_border);
        mBtnFilterRedeemed.setTextColor(getResources().getColor(R.color.custom_black2));

        // Then show the tapped one selected
        TextView selected = findViewById(android.R.id.content).findViewWithTag(status);
        selected.setBackgroundResource(R.drawable.shape_black_filled);
        selected.setTextColor(getResources().getColor(R.color.custom_white));
    }

    /**
     * Hides the loader on both outcomes. On failure the coupon list gets no adapter, so it stays
     * empty.
     */
    private final CallbackReceiver<ArrayList<Coupon>> mCouponsCallback = new CallbackReceiver<ArrayList<Coupon>>() {
        @Override
        public void onSuccess(ArrayList<Coupon> result) {
            mPbLoading.setVisibility(View.GONE);

            // Setup "My Coupons" section
            setupMyCouponsSection();
        }

        @Override
        public void onFailure(int errorCode) {
            mPbLoading.setVisibility(View.GONE);
        }
    };
}
