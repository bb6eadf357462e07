/*
 * Shows one couponset and lets the user redeem it. onCreate reads a serialized Couponset from the
 * Intent, and initViews fills the name, image, validity, descriptions and terms. Tapping the
 * redeem button shows a loading overlay and asks WarplyManager.retrieveCoupon for a coupon keyed
 * by the couponset's uuid. mRetrieveCallback hides the overlay; on success it builds a Coupon from
 * the JSON reply and opens SingleCouponActivity with it. The description More/Less button and the
 * terms section use the same post-layout measuring and flag-driven toggling as that screen.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.callbacks.CallbackReceiver;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.managers.WarplyManager;

import org.json.JSONObject;

public class SingleCouponsetActivity extends Activity implements View.OnClickListener {

    /**
     * Differs from SingleCouponActivity's key; anything opening this screen must put the Couponset
     * under this constant.
     */
    public static final String EXTRA_OFFER_ITEM = "offer_item";

    private ImageView mIvBack;
    /**
     * Stays null without the extra, in which case initViews fills nothing and wires neither the
     * More button nor the terms section.
     */
    private Couponset mOfferItem;
    private TextView mTvSmallDescription;
    private TextView mTvFullDescription;
    private TextView mTvEndDate;
    private TextView mTvValue;
    private TextView mTvMoreButton;
    private ImageView mIvImage;
    private LinearLayout mRedeemButton;

    // Full description state
    private boolean mIsDescriptionExpanded = false;

    // Loading View
    private RelativeLayout mPbLoading;

    // Terms Views
    private LinearLayout mTermsContainer;
    private LinearLayout mTermsHeader;
    private LinearLayout mTermsContent;
    private ImageView mIvTermsArrow;
    private TextView mTvTermsText;
    private boolean mIsTermsExpanded = false;


    // Bold font titles
    private TextView mTvHeaderTitle;
    private TextView mTvTermsTitle;
    private TextView mTvRedeemTitle;
    private TextView mTVMoreTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_couponset);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_OFFER_ITEM)) {
            mOfferItem = (Couponset) intent.getSerializableExtra(EXTRA_OFFER_ITEM);
        }

        initViews();

        WarpUtils.applyEdgeToEdge(this, findViewById(R.id.header_layout), null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.ll_redeem_coupon && mOfferItem != null) {
            // The overlay is shown before the request is sent and stays up until one of the
            // callback methods hides it. Without a couponset there is nothing to redeem.
            mPbLoading.setVisibility(View.VISIBLE);
            WarplyManager.retrieveCoupon(mOfferItem.getUuid(), mRetrieveCallback);
        }
    }

    private void initViews() {
        // The touch listener returns true, so every touch that reaches the overlay is consumed and
        // the views beneath it get no taps while a retrieval is pending.
        mPbLoading = findViewById(R.id.pb_loading);
        // Block touches on the content while loading
        mPbLoading.setOnTouchListener((v, event) -> true);

        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        // Redeem button
        mRedeemButton = findViewById(R.id.ll_redeem_coupon);
        // Both the back arrow and the redeem button share this Activity's onClick, which tells
        // them apart by view id.
        mRedeemButton.setOnClickListener(this);

        // Initialize views
        mTvSmallDescription = findViewById(R.id.tv_coupon_small_description);
        mTvFullDescription = findViewById(R.id.tv_coupon_full_description);
        mTvEndDate = findViewById(R.id.tv_coupon_end_date);
        mTvValue = findViewById(R.id.tv_coupon_value);
        mIvImage = findViewById(R.id.iv_coupon_image);
        mTvMoreButton = findViewById(R.id.tv_more_button);

        mTermsContainer = findViewById(R.id.terms_container);
        mTermsHeader = findViewById(R.id.terms_header);
        mTermsContent = findViewById(R.id.terms_content);
        mIvTermsArrow = findViewById(R.id.iv_terms_arrow);
        mTvTermsText = findViewById(R.id.tv_terms_text);

        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mTvTermsTitle = findViewById(R.id.tv_terms_title);
        mTvRedeemTitle = findViewById(R.id.tv_redeem_title);
        mTVMoreTitle = findViewById(R.id.tv_more_title);

        WarpUtils.renderCustomFont(this, R.font.ping_lcg_bold,
                mTvHeaderTitle,
                mTvValue,
                mTvTermsTitle,
                mTvRedeemTitle
        );

        WarpUtils.renderCustomFont(this, R.font.ping_lcg_regular,
                mTvSmallDescription,
                mTvEndDate,
                mTvFullDescription,
                mTvTermsText,
                mTVMoreTitle,
                mTvMoreButton
        );

        // Each field below is filled independently; an empty value leaves that view as the layout
        // defined it, except the end date, which is hidden.
        if (mOfferItem != null) {
            // Set end date
            if (mOfferItem.getEndDate() != null && !mOfferItem.getEndDate().isEmpty()) {
                String formattedDate = formatValidityDate(mOfferItem.getEndDate());
                mTvEndDate.setText(getString(R.string.demo_valid_until, formattedDate));
                mTvEndDate.setVisibility(View.VISIBLE);
            } else {
                mTvEndDate.setVisibility(View.GONE);
            }

            // Load image
            if (!TextUtils.isEmpty(mOfferItem.getImg_preview())) {
                // TextUtils.isEmpty covers both null and empty in one call, unlike the nested
                // checks in SingleCouponActivity; a missing image leaves mIvImage untouched.
                Glide
                        .with(this)
                        .load(mOfferItem.getImg_preview())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(mIvImage);
            }

            // Set callout text (name)
            if (!TextUtils.isEmpty(mOfferItem.getName())) {
                mTvValue.setText(mOfferItem.getName());
            }

            // Set small description
            if (!TextUtils.isEmpty(mOfferItem.getShort_description())) {
                mTvSmallDescription.setText(mOfferItem.getShort_description());
            }

            // Set full description
            if (!TextUtils.isEmpty(mOfferItem.getDescription())) {
                // The description is parsed as HTML in compact mode; this text is what
                // setupMoreButton measures after layout.
                mTvFullDescription.setText(HtmlCompat.fromHtml(
                        mOfferItem.getDescription(),
                        HtmlCompat.FROM_HTML_MODE_COMPACT));
            }

            if (!TextUtils.isEmpty(mOfferItem.getTerms())) {
                // The terms use the same compact HTML parsing as the description.
                mTvTermsText.setText(HtmlCompat.fromHtml(
                        mOfferItem.getTerms(),
                        HtmlCompat.FROM_HTML_MODE_COMPACT));
            }

            // Setup "More" button for full description
            setupMoreButton();
            // Both setup calls sit inside the null check, so a screen opened without a couponset
            // has no working More button or terms toggle.
            setupTermsSection();
        }
    }

    /**
     * The line count is read only after layout, via post, because it is 0 before; the button
     * appears only for descriptions longer than 4 lines.
     */
    private void setupMoreButton() {
        // Wait for layout to be fully drawn to get accurate line counts
        mTvFullDescription.post(new Runnable() {
            @Override
            public void run() {
                // Check if text has more than the 4 lines that the collapsed state shows
                if (mTvFullDescription.getLineCount() > 4) {
                    mTvMoreButton.setVisibility(View.VISIBLE);
                    mTvMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleDescriptionExpansion();
                        }
                    });
                }
            }
        });
    }

    /**
     * Collapse caps the text at 4 lines and expand removes the cap with Integer.MAX_VALUE; the
     * label names the next action.
     */
    private void toggleDescriptionExpansion() {
        if (mIsDescriptionExpanded) {
            // Collapse to 4 lines
            mTvFullDescription.setMaxLines(4);
            mTvMoreButton.setText(R.string.demo_more);
            mIsDescriptionExpanded = false;
        } else {
            // Expand to show all lines
            mTvFullDescription.setMaxLines(Integer.MAX_VALUE);
            mTvMoreButton.setText(R.string.demo_less);
            mIsDescriptionExpanded = true;
        }
    }

    private void setupTermsSection() {
        // Setup expand/collapse functionality
        mTermsHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTermsExpansion();
            }
        });

        mTermsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTermsExpansion();
            }
        });
    }

    /**
     * The flag alone decides the direction; it starts false, so the first tap on the header or the
     * container expands the terms.
     */
    private void toggleTermsExpansion() {
        if (mIsTermsExpanded) {
            // Collapse
            mTermsContent.setVisibility(View.GONE);
            mIvTermsArrow.setImageResource(R.drawable.ic_arrow_down);
            mIsTermsExpanded = false;
        } else {
            // Expand
            mTermsContent.setVisibility(View.VISIBLE);
            mIvTermsArrow.setImageResource(R.drawable.ic_arrow_up);
            mIsTermsExpanded = true;
        }
    }

    /**
     * Same two-pattern parse as SingleCouponActivity: "2025-10-31 00:00:00" gives the prefix plus
     * "31-10", and unparsable input is returned unchanged, without the prefix.
     */
    private String formatValidityDate(String endDate) {
        try {
            // Expected input format, e.g. "2025-10-31 00:00:00"
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date = inputFormat.parse(endDate);

            // Format to "έως 31-10"
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM", Locale.getDefault());
            return "έως " + outputFormat.format(date);

        } catch (ParseException e) {
            try {
                // Try alternative format: "2025-10-31 00:00"
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                Date date = inputFormat.parse(endDate);

                // Format to "έως 31-10"
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM", Locale.getDefault());
                return "έως " + outputFormat.format(date);

            } catch (ParseException e2) {
                // If both formats fail, return the original date
                return endDate;
            }
        }
    }

    /**
     * Function to resolve response after trying to retrieve a coupon
     */
    private final CallbackReceiver<JSONObject> mRetrieveCallback = new CallbackReceiver<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            // The overlay is hidden first, so this screen is usable again when the user comes back
            // from SingleCouponActivity.
            mPbLoading.setVisibility(View.GONE);
            Toast.makeText(SingleCouponsetActivity.this, "RETRIEVE SUCCESS", Toast.LENGTH_SHORT).show();

            // Create Coupon object from JSON response
            Coupon coupon = new Coupon();
            // optString falls back to "" for absent keys; an empty expiration makes
            // SingleCouponActivity hide its end-date row, and an empty coupon shows an empty code.
            coupon.setCoupon(result.optString("coupon", ""));
            coupon.setExpiration(result.optString("expiration", ""));
            // The current couponset becomes the coupon's details, supplying SingleCouponActivity's
            // image, name, descriptions and terms.
            coupon.setCouponsetDetails(mOfferItem);

            // Create intent and pass the coupon object directly (it's serializable)
            Intent myIntent = new Intent(SingleCouponsetActivity.this, SingleCouponActivity.class);
            // Uses SingleCouponActivity's key rather than this class's, since that screen reads
            // only its own.
            myIntent.putExtra(SingleCouponActivity.EXTRA_OFFER_ITEM, coupon);
            startActivity(myIntent);
        }

        @Override
        public void onFailure(int errorCode) {
            // The error code is not used: only the overlay is cleared and a generic toast shown,
            // leaving the user on this screen to try again.
            mPbLoading.setVisibility(View.GONE);
            Toast.makeText(SingleCouponsetActivity.this, "RETRIEVE ERROR", Toast.LENGTH_SHORT).show();
        }
    };

}
