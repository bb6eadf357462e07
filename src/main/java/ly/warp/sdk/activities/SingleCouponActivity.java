/*
 * Shows one coupon the user already holds. onCreate reads a serialized Coupon from the launching
 * Intent. initViews then binds every view and applies a bold and a regular font. Only when a
 * coupon arrived does it fill the date, image, name, descriptions and terms from the couponset
 * details, and then wire the interactive sections. The coupon code, QR code and terms sections
 * each pair a header and a container click target with a toggle method, which flips a private
 * boolean and swaps the content visibility and arrow icon. The long description gets a More/Less
 * button after the first layout pass, and the code can be copied to the clipboard.
 */
package ly.warp.sdk.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.utils.WarpUtils;

public class SingleCouponActivity extends Activity implements View.OnClickListener {

    /**
     * Intent key under which a serialized Coupon is expected; SingleCouponsetActivity uses this
     * same constant when it opens this screen after a retrieval succeeds, so the two sides always
     * agree.
     */
    public static final String EXTRA_OFFER_ITEM = "coupon_item";

    private ImageView mIvBack;
    /**
     * Stays null when the Intent lacks the extra; initViews then skips all content filling and
     * section wiring, leaving the layout's defaults on screen.
     */
    private Coupon mCoupon;

    private TextView mTvSmallDescription;
    private TextView mTvFullDescription;
    private TextView mTvEndDate;
    private TextView mTvValue;
    private TextView mTvMoreButton;

    private ImageView mIvImage;

    // Full description state
    private String mFullDescriptionText;
    /**
     * Read and flipped only by toggleDescriptionExpansion; starts false, so the first More tap
     * always lifts the line cap.
     */
    private boolean mIsDescriptionExpanded = false;

    private LinearLayout mCouponCodeContainer;
    private LinearLayout mCouponCodeHeader;
    private LinearLayout mCouponCodeContent;
    private ImageView mIvCouponArrow;
    private ImageView mIvCopyCode;
    private TextView mTvCouponCode;
    private TextView mTvCouponCodeTitle;
    /**
     * Decides the direction of the next coupon-code toggle; because it starts false, the first tap
     * always shows the content and sets the up arrow, whatever visibility the layout gave it.
     */
    private boolean mIsCouponCodeExpanded = false;

    private LinearLayout mQrCodeContainer;
    private LinearLayout mQrCodeHeader;
    private LinearLayout mQrCodeContent;
    private ImageView mIvQrArrow;
    private ImageView mIvQrCode;
    private TextView mTvQrCodeTitle;
    /**
     * Same role as the coupon-code flag, for the QR section.
     */
    private boolean mIsQrCodeExpanded = false;

    // ===== TERMS AND CONDITIONS ELEMENTS =====
    private LinearLayout mTermsContainer;
    private LinearLayout mTermsHeader;
    private LinearLayout mTermsContent;
    private ImageView mIvTermsArrow;
    private TextView mTvTermsText;
    /**
     * Same role as the other section flags, for the terms text.
     */
    private boolean mIsTermsExpanded = false;


    // ===== BOLD FONT TEXTVIEWS =====
    private TextView mTvHeaderTitle;
    private TextView mTvTermsTitle;
    private TextView mTvShopsTitle;
    private TextView mTvWebsiteTitle;
    private TextView mTVMoreTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_coupon);

        Intent intent = getIntent();
        // Both checks guard the cast: without the extra, mCoupon remains null instead of
        // failing, and the screen renders with static content only.
        if (intent != null && intent.hasExtra(EXTRA_OFFER_ITEM)) {
            mCoupon = (Coupon) intent.getSerializableExtra(EXTRA_OFFER_ITEM);
        }

        // Must run after setContentView, since every findViewById in initViews depends on the
        // inflated layout.
        initViews();
        WarpUtils.applyEdgeToEdge(this, findViewById(R.id.header_layout), null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        mIvBack = findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        // Initialize views
        mTvSmallDescription = findViewById(R.id.tv_coupon_small_description);
        mTvFullDescription = findViewById(R.id.tv_coupon_full_description);
        mTvEndDate = findViewById(R.id.tv_coupon_end_date);
        mTvValue = findViewById(R.id.tv_coupon_value);
        mIvImage = findViewById(R.id.iv_coupon_image);
        mTvMoreButton = findViewById(R.id.tv_more_button);

        mCouponCodeContainer = findViewById(R.id.coupon_code_container);
        mCouponCodeHeader = findViewById(R.id.coupon_code_header);
        mCouponCodeContent = findViewById(R.id.coupon_code_content);
        mIvCouponArrow = findViewById(R.id.iv_coupon_arrow);
        mIvCopyCode = findViewById(R.id.iv_copy_code);
        mTvCouponCode = findViewById(R.id.tv_coupon_code);
        mTvCouponCodeTitle = findViewById(R.id.tv_coupon_code_title);

        mQrCodeContainer = findViewById(R.id.qr_code_container);
        mQrCodeHeader = findViewById(R.id.qr_code_header);
        mQrCodeContent = findViewById(R.id.qr_code_content);
        mIvQrArrow = findViewById(R.id.iv_qr_arrow);
        mIvQrCode = findViewById(R.id.iv_qr_code);
        mTvQrCodeTitle = findViewById(R.id.tv_qr_code_title);

        mTermsContainer = findViewById(R.id.terms_container);
        mTermsHeader = findViewById(R.id.terms_header);
        mTermsContent = findViewById(R.id.terms_content);
        mIvTermsArrow = findViewById(R.id.iv_terms_arrow);
        mTvTermsText = findViewById(R.id.tv_terms_text);


        mTvHeaderTitle = findViewById(R.id.tv_header_title);
        mTvTermsTitle = findViewById(R.id.tv_terms_title);
        mTvShopsTitle = findViewById(R.id.tv_shops_title);
        mTvWebsiteTitle = findViewById(R.id.tv_website_title);
        mTVMoreTitle = findViewById(R.id.tv_more_title);

        // Bold fonts for titles
        WarpUtils.renderCustomFont(this, R.font.ping_lcg_bold,
                mTvHeaderTitle,
                mTvValue,
                mTvCouponCode,
                mTvTermsTitle,
                mTvShopsTitle,
                mTvWebsiteTitle
        );

        // Regular fonts for content text
        WarpUtils.renderCustomFont(this, R.font.ping_lcg_regular,
                mTvSmallDescription,
                mTvEndDate,
                mTvFullDescription,
                mTvCouponCodeTitle,
                mTvQrCodeTitle,
                mTvTermsText,
                mTVMoreTitle,
                mTvMoreButton
        );

        // Each field below is filled independently; a missing or empty value leaves that view as
        // the layout defined it, except the end date, which is hidden outright.
        if (mCoupon != null) {
            // Set end date
            if (mCoupon.getExpiration() != null && !mCoupon.getExpiration().isEmpty()) {
                // formatValidityDate returns the prefixed day-month text or, if it cannot parse,
                // the raw string; either becomes the argument of the demo_valid_until format
                // string.
                String formattedDate = formatValidityDate(mCoupon.getExpiration());
                mTvEndDate.setText(getString(R.string.demo_valid_until, formattedDate));
                mTvEndDate.setVisibility(View.VISIBLE);
            } else {
                mTvEndDate.setVisibility(View.GONE);
            }

            // Load image
            if (mCoupon.getCouponsetDetails() != null &&
                    mCoupon.getCouponsetDetails().getImg_preview() != null &&
                    !TextUtils.isEmpty(mCoupon.getCouponsetDetails().getImg_preview())) {

                // Glide ties the request to this Activity's lifecycle; DiskCacheStrategy.DATA
                // caches the downloaded source bytes rather than the transformed result.
                Glide
                        .with(this)
                        .load(mCoupon.getCouponsetDetails().getImg_preview())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(mIvImage);
            }

            // Set callout text (name)
            if (mCoupon.getCouponsetDetails() != null &&
                    mCoupon.getCouponsetDetails().getName() != null &&
                    !TextUtils.isEmpty(mCoupon.getCouponsetDetails().getName())) {
                mTvValue.setText(mCoupon.getCouponsetDetails().getName());
            }

            // Set small description
            if (mCoupon.getCouponsetDetails() != null &&
                    mCoupon.getCouponsetDetails().getShort_description() != null &&
                    !TextUtils.isEmpty(mCoupon.getCouponsetDetails().getShort_description())) {
                mTvSmallDescription.setText(mCoupon.getCouponsetDetails().getShort_description());
            }

            // Set full description
            if (mCoupon.getCouponsetDetails() != null &&
                    mCoupon.getCouponsetDetails().getDescription() != null &&
                    !TextUtils.isEmpty(mCoupon.getCouponsetDetails().getDescription())) {
                // The description is HTML; COMPACT mode separates block elements with single line
                // breaks. The text set here is what setupMoreButton later measures.
                mTvFullDescription.setText(HtmlCompat.fromHtml(
                        mCoupon.getCouponsetDetails().getDescription(),
                        HtmlCompat.FROM_HTML_MODE_COMPACT));
            }

            if (mCoupon.getCouponsetDetails() != null &&
                    mCoupon.getCouponsetDetails().getTerms() != null &&
                    !TextUtils.isEmpty(mCoupon.getCouponsetDetails().getTerms())) {
                mTvTermsText.setText(HtmlCompat.fromHtml(
                        mCoupon.getCouponsetDetails().getTerms(),
                        HtmlCompat.FROM_HTML_MODE_COMPACT));
            }

            // Setup more button with proper line detection
            setupMoreButton();
            // Kept inside the null check because setupCouponCodeSection dereferences mCoupon
            // without checking it.
            setupCouponCodeSection();
            setupQrCodeSection();
            setupTermsSection();
        }
    }

    /**
     * Tries the seconds-precision pattern first, then minutes-precision, and returns the fixed
     * prefix plus day-month. Trace: "2025-10-31 00:00" fails the first pattern for lack of
     * seconds, matches the second, and yields the prefix plus "31-10". DateFormat.parse stops
     * where the pattern ends, so trailing text such as ".0" is ignored. A bare "2025-10-31" fails
     * both and comes back unchanged, without the prefix.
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
     * Header and container both route to the same toggle, so tapping either flips one shared flag
     * and the arrow and content stay in step.
     */
    private void setupCouponCodeSection() {
        // Set coupon code from backend
        mTvCouponCode.setText(mCoupon.getCoupon());

        // Setup expand/collapse functionality
        mCouponCodeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCouponCodeExpansion();
            }
        });

        mCouponCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCouponCodeExpansion();
            }
        });

        // Setup copy to clipboard functionality
        mIvCopyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyCouponCodeToClipboard();
            }
        });
    }

    /**
     * Only the flag decides the direction, and the view's visibility is never consulted. Collapse
     * hides the content and shows the down arrow; expand does the opposite.
     */
    private void toggleCouponCodeExpansion() {
        if (mIsCouponCodeExpanded) {
            // Collapse
            mCouponCodeContent.setVisibility(View.GONE);
            mIvCouponArrow.setImageResource(R.drawable.ic_arrow_down);
            mIsCouponCodeExpanded = false;
        } else {
            // Expand
            mCouponCodeContent.setVisibility(View.VISIBLE);
            mIvCouponArrow.setImageResource(R.drawable.ic_arrow_up);
            mIsCouponCodeExpanded = true;
        }
    }

    private void copyCouponCodeToClipboard() {
        // Reads the displayed text rather than the model, so the clipboard always matches what
        // setupCouponCodeSection put on screen.
        String couponCode = mTvCouponCode.getText().toString();

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the plain-text payload is the code itself.
        ClipData clip = ClipData.newPlainText("Coupon Code", couponCode);
        clipboard.setPrimaryClip(clip);

        // Show success message
        Toast.makeText(this, R.string.demo_copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * getLineCount reports 0 until the TextView has been laid out, so the check is posted to run
     * after the current layout pass. The button is made visible and given a listener only when the
     * description spans more than 4 lines; otherwise both stay as the layout defines them.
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
     * The collapsed state caps the text at 4 lines, and the expanded state uses Integer.MAX_VALUE
     * to remove the cap. The label swaps between demo_more and demo_less to name the next action.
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

    /**
     * Registers only expand/collapse for the QR section, with the same header-plus-container
     * pairing as the coupon-code section.
     */
    private void setupQrCodeSection() {
        // Setup expand/collapse functionality
        mQrCodeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQrCodeExpansion();
            }
        });

        mQrCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleQrCodeExpansion();
            }
        });
    }

    private void toggleQrCodeExpansion() {
        if (mIsQrCodeExpanded) {
            // Collapse
            mQrCodeContent.setVisibility(View.GONE);
            mIvQrArrow.setImageResource(R.drawable.ic_arrow_down);
            mIsQrCodeExpanded = false;
        } else {
            // Expand
            mQrCodeContent.setVisibility(View.VISIBLE);
            mIvQrArrow.setImageResource(R.drawable.ic_arrow_up);
            mIsQrCodeExpanded = true;
        }
    }

    private void setupTermsSection() {
        // Setup expand/collapse functionality (same as QR code)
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
     * Same flag-driven toggle as the other sections, applied to the terms text set in initViews.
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

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this Activity as its listener; the sections use
        // their own anonymous listeners.
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
