/*
 * Lists couponsets in demo_item_offer rows and reports a row tap with the tapped couponset and its
 * position. The adapter keeps the caller's list as given and reads it live in getItemCount,
 * onBindViewHolder and the click handler, so the caller must notify the adapter after changing
 * that list. Each bind fills the name, description and discount, a shortened end date, the offer
 * image and the merchant logo, and resets the heart icon.
 */
package ly.warp.sdk.io.adapters;

import android.content.Context;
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
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.utils.TopRoundedCornersTransformation;
import ly.warp.sdk.utils.WarpUtils;

public class CouponsetAdapter extends RecyclerView.Adapter<CouponsetAdapter.CouponsetViewHolder> {

  private final List<Couponset> couponsets;
  private final Context context;
  private OnCouponsetClickListener listener;

  public CouponsetAdapter(Context context, List<Couponset> couponsets) {
    this.context = context;
    this.couponsets = couponsets;
  }

  public void setOnCouponsetClickListener(OnCouponsetClickListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public CouponsetAdapter.CouponsetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.demo_item_offer, parent, false);
    return new CouponsetViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull CouponsetAdapter.CouponsetViewHolder holder, int position) {
    Couponset couponset = couponsets.get(position);
    holder.bind(couponset, position);
  }

  @Override
  public int getItemCount() {
    return couponsets.size();
  }

  public interface OnCouponsetClickListener {
    void onCouponsetClick(Couponset couponset, int position);
  }

  public class CouponsetViewHolder extends RecyclerView.ViewHolder {
    private final ImageView ivOfferImage;
    private final ImageView ivFavorite;
    private final ImageView ivLogo;
    private final TextView tvPrice;
    private final TextView tvTitle;
    private final TextView tvDescription;
    private final TextView tvValidity;

    CouponsetViewHolder(@NonNull View itemView) {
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
          listener.onCouponsetClick(couponsets.get(position), position);
        }
      });
    }

    private void bind(Couponset couponset, int position) {
      // Null texts become empty strings, so a reused row never keeps the previous couponset's
      // text.
      tvTitle.setText(couponset.getName() != null ? couponset.getName() : "");
      tvDescription.setText(couponset.getShort_description() != null ? couponset.getShort_description() : "");

      tvPrice.setText(couponset.getDiscount() != null ? couponset.getDiscount() : "");

      // Visibility is set in both branches because a reused row may have been hidden by an earlier
      // bind.
      if (couponset.getEndDate() != null && !couponset.getEndDate().isEmpty()) {
        tvValidity.setText(formatValidityDate(couponset.getEndDate()));
        tvValidity.setVisibility(View.VISIBLE);
      } else {
        tvValidity.setVisibility(View.GONE);
      }

      // The heart always shows the plain icon in this adapter, whatever an earlier bind of the
      // same view showed.
      ivFavorite.setImageResource(R.drawable.demo_heart);

      loadCouponsetImage(couponset.getImg_preview());

      // The merchant and its preview URL are null-checked here; an empty URL is caught in
      // loadMerchantLogo, which then hides the logo as well.
      if (couponset.getMerchant() != null && couponset.getMerchant().getImgPreview() != null) {
        loadMerchantLogo(couponset.getMerchant().getImgPreview());
      } else {
        ivLogo.setVisibility(View.GONE);
      }
    }

    /**
     * Tries a date-time pattern with seconds first, then the same pattern without seconds, and
     * shows the parsed date as day-month after a fixed prefix; a string matching neither pattern
     * is returned as it came.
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

    private void loadCouponsetImage(String imageUrl) {
      if (imageUrl != null && !imageUrl.isEmpty()) {
        // Converts 9 dp to pixels and truncates the result, e.g. a density of 2.0 gives exactly 18
        // px.
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());

        // Center-crop runs before the corner transformation, so the corners are cut from the
        // cropped image that fills the view.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).transform(new CenterCrop(), new TopRoundedCornersTransformation(cornerRadius)).into(ivOfferImage);
      } else {
        // A reused row drops the previous couponset's image, and any load of it still on its way.
        Glide.with(context).clear(ivOfferImage);
      }
    }

    private void loadMerchantLogo(String imageUrl) {
      if (imageUrl != null && !imageUrl.isEmpty()) {
        ivLogo.setVisibility(View.VISIBLE);
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(ivLogo);
      } else {
        ivLogo.setVisibility(View.GONE);
      }
    }
  }
}
