/*
 * Lists coupons in demo_item_coupon rows, with an optional status filter and a listener for row
 * taps and heart taps. The full list passed in is kept as given, and a second list holds what is
 * shown. filterByStatus rebuilds that second list and redraws it. getItemCount, onBindViewHolder
 * and both click handlers all read the filtered list, so positions given to the listener index the
 * filtered view, not the full one. Each bind fills the texts, a shortened end date, the offer
 * image and the merchant logo.
 */
package ly.warp.sdk.io.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.utils.TopRoundedCornersTransformation;
import ly.warp.sdk.utils.WarpUtils;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

  /**
   * The caller's own instance; filtering reads it but never changes it.
   */
  private final ArrayList<Coupon> allCouponItems;
  private final Context context;
  /**
   * Starts as the same instance as the full list, so until the first filterByStatus call any
   * change the caller makes to its list shows up here too.
   */
  private ArrayList<Coupon> filteredCouponItems;
  private OnCouponClickListener listener;
  private int currentFilter = 0; // 0 = all

  public CouponAdapter(Context context, ArrayList<Coupon> couponItems) {
    this.context = context;
    this.allCouponItems = couponItems;
    this.filteredCouponItems = couponItems; // Initially show all
  }

  public void setOnCouponClickListener(OnCouponClickListener listener) {
    this.listener = listener;
  }

  /**
   * Status 0 copies every coupon; any other value keeps only coupons whose getStatus equals it,
   * e.g. status 2 over statuses [1, 2, 2] leaves two rows. A status that no coupon has gives an
   * empty list and zero rows.
   */
  public void filterByStatus(int status) {
    currentFilter = status;
    // A new list, so the full list is not cleared when both still share one instance
    filteredCouponItems = new ArrayList<>();

    if (status == 0) {
      // Show all
      filteredCouponItems.addAll(allCouponItems);
    } else {
      // Filter by specific status
      for (Coupon couponItem : allCouponItems) {
        if (status == couponItem.getStatus()) {
          filteredCouponItems.add(couponItem);
        }
      }
    }

    // The whole list is redrawn, since rows may have been added, removed or reordered in one step.
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.demo_item_coupon, parent, false);
    return new CouponViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull CouponAdapter.CouponViewHolder holder, int position) {
    Coupon couponItem = filteredCouponItems.get(position);
    holder.bind(couponItem, position);
  }

  @Override
  public int getItemCount() {
    return filteredCouponItems.size();
  }

  public interface OnCouponClickListener {
    void onCouponClick(Coupon couponItem, int position);

    void onFavoriteClick(Coupon couponItem, int position);
  }

  class CouponViewHolder extends RecyclerView.ViewHolder {
    private final ImageView ivOfferImage;
    private final ImageView ivFavorite;
    private final ImageView ivLogo;
    private final TextView tvPrice;
    private final TextView tvTitle;
    private final TextView tvDescription;
    private final TextView tvValidity;

    CouponViewHolder(@NonNull View itemView) {
      super(itemView);
      ivOfferImage = itemView.findViewById(R.id.iv_offer_image);
      ivFavorite = itemView.findViewById(R.id.iv_favorite);
      ivLogo = itemView.findViewById(R.id.iv_logo);
      tvPrice = itemView.findViewById(R.id.tv_price);
      tvTitle = itemView.findViewById(R.id.tv_title);
      tvDescription = itemView.findViewById(R.id.tv_description);
      tvValidity = itemView.findViewById(R.id.tv_validity);

      // Fonts are applied once per holder rather than on each bind, because the same views are
      // reused for many items.
      WarpUtils.renderCustomFont(context, R.font.ping_lcg_bold, tvPrice, tvTitle);
      WarpUtils.renderCustomFont(context, R.font.ping_lcg_regular, tvDescription, tvValidity);

      itemView.setOnClickListener(v -> {
        // The position is read at tap time and checked against NO_POSITION, which RecyclerView
        // returns while a row is being removed or has not yet been laid out.
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
          listener.onCouponClick(filteredCouponItems.get(position), position);
        }
      });

      ivFavorite.setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
          listener.onFavoriteClick(filteredCouponItems.get(position), position);
        }
      });
    }

    void bind(Coupon couponItem, int position) {
      // Name and short description come from the couponset details, which must be non-null; null
      // or empty texts become empty strings, so a reused row does not keep the previous coupon's
      // text.
      tvTitle.setText(!TextUtils.isEmpty(couponItem.getCouponsetDetails().getName()) ? couponItem.getCouponsetDetails().getName() : "");
      tvDescription.setText(!TextUtils.isEmpty(couponItem.getCouponsetDetails().getShort_description()) ? couponItem.getCouponsetDetails().getShort_description() : "");

      tvPrice.setText(!TextUtils.isEmpty(couponItem.getDiscount()) ? couponItem.getDiscount() : "");

      // Visibility is set in both branches because a reused row may have been hidden by an earlier
      // bind.
      if (couponItem.getCouponsetDetails().getEndDate() != null && !couponItem.getCouponsetDetails().getEndDate().isEmpty()) {
        tvValidity.setText(formatValidityDate(couponItem.getCouponsetDetails().getEndDate()));
        tvValidity.setVisibility(View.VISIBLE);
      } else {
        tvValidity.setVisibility(View.GONE);
      }

      loadCouponImage(couponItem.getCouponsetDetails().getImg_preview());

      loadMerchantLogo(couponItem.getMerchantDetails().getImgPreview());
    }

    /**
     * Tries a date-time pattern with seconds first, then the same pattern without seconds, and
     * shows the parsed date as day-month after a fixed prefix. A value with only hours and minutes
     * fails the first parse and succeeds in the second, and a string matching neither pattern is
     * returned unchanged.
     */
    private String formatValidityDate(String dateString) {
      try {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = inputFormat.parse(dateString);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM", Locale.getDefault());
        return "έως " + outputFormat.format(date);
      } catch (ParseException e) {
        try {
          SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
          Date date = inputFormat.parse(dateString);
          SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM", Locale.getDefault());
          return "έως " + outputFormat.format(date);
        } catch (ParseException ex) {
          return dateString;
        }
      }
    }

    private void loadCouponImage(String imageUrl) {
      if (imageUrl != null && !imageUrl.isEmpty()) {
        // Converts 9 dp to pixels for the current screen and truncates the result, e.g. a density
        // of 2.75 gives 24.75, stored as 24.
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());

        // Center-crop runs before the corner transformation, so the corners are cut from the
        // cropped image that fills the view.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop(), new TopRoundedCornersTransformation(cornerRadius)).into(ivOfferImage);
      } else {
        // A reused row drops the previous coupon's image, and any load of it still on its way.
        Glide.with(context).clear(ivOfferImage);
      }
    }

    private void loadMerchantLogo(String imageUrl) {
      // The logo view is made visible again here because a reused row may have been hidden by an
      // earlier bind with no logo URL.
      if (imageUrl != null && !imageUrl.isEmpty()) {
        ivLogo.setVisibility(View.VISIBLE);
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(ivLogo);
      } else {
        ivLogo.setVisibility(View.GONE);
      }
    }
  }
}
