/*
 * Lists offer items in demo_item_offer rows and loads both the offer image and the logo from the
 * app's own drawable resources, found by name rather than fetched from URLs. The caller's list is
 * read live in getItemCount, onBindViewHolder and the row click handler. That handler passes the
 * tapped item and its position to an optional listener. Each bind sets the texts, a day-month end
 * date, and a filled or plain heart chosen from the item's category.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.OfferItem;
import ly.warp.sdk.utils.TopRoundedCornersTransformation;
import ly.warp.sdk.utils.WarpUtils;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

  private final List<OfferItem> offerItems;
  private final Context context;
  private OnOfferClickListener listener;

  public OfferAdapter(Context context, List<OfferItem> offerItems) {
    this.context = context;
    this.offerItems = offerItems;
  }

  public void setOnOfferClickListener(OnOfferClickListener listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.demo_item_offer, parent, false);
    return new OfferViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
    OfferItem offerItem = offerItems.get(position);
    holder.bind(offerItem, position);
  }

  @Override
  public int getItemCount() {
    return offerItems.size();
  }

  public interface OnOfferClickListener {
    void onOfferClick(OfferItem offerItem, int position);

    void onFavoriteClick(OfferItem offerItem, int position);
  }

  class OfferViewHolder extends RecyclerView.ViewHolder {
    private final ImageView ivOfferImage;
    private final ImageView ivFavorite;
    private final ImageView ivLogo;
    private final TextView tvPrice;
    private final TextView tvTitle;
    private final TextView tvDescription;
    private final TextView tvValidity;

    OfferViewHolder(@NonNull View itemView) {
      super(itemView);
      ivOfferImage = itemView.findViewById(R.id.iv_offer_image);
      ivFavorite = itemView.findViewById(R.id.iv_favorite);
      ivLogo = itemView.findViewById(R.id.iv_logo);
      tvPrice = itemView.findViewById(R.id.tv_price);
      tvTitle = itemView.findViewById(R.id.tv_title);
      tvDescription = itemView.findViewById(R.id.tv_description);
      tvValidity = itemView.findViewById(R.id.tv_validity);

      WarpUtils.renderCustomFont(context, R.font.ping_lcg_bold, tvPrice, tvTitle);
      WarpUtils.renderCustomFont(context, R.font.ping_lcg_regular, tvDescription, tvValidity);
      
      // The position is read at tap time and checked against NO_POSITION, so a tap on a row being
      // removed is ignored.
      itemView.setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
          listener.onOfferClick(offerItems.get(position), position);
        }
      });
    }

    void bind(OfferItem offerItem, int position) {
      // Texts are set as the item gives them, with no null or empty handling.
      tvTitle.setText(offerItem.getTitle());
      tvDescription.setText(offerItem.getDescription());
      tvPrice.setText(offerItem.getValue());
      tvValidity.setText(formatValidityDate(offerItem.getEndDate()));

      // Items whose category is "favorites" get the filled heart and all others get the plain one;
      // the icon is set on every bind, so a reused row switches back correctly.
      if ("favorites".equals(offerItem.getCategory())) {
        ivFavorite.setImageResource(R.drawable.demo_heart_pressed);
      } else {
        ivFavorite.setImageResource(R.drawable.demo_heart);
      }

      loadOfferImage(offerItem.getImageUrl());

      loadLogoImage(offerItem.getLogoUrl());
    }

    /**
     * Parses a day/month/year string and shows it as day-month after a fixed prefix; a string in
     * any other form is returned unchanged.
     */
    private String formatValidityDate(String dateString) {
      try {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date date = inputFormat.parse(dateString);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM", Locale.getDefault());
        return "έως " + outputFormat.format(date);
      } catch (ParseException e) {
        return dateString;
      }
    }

    private void loadOfferImage(String imageName) {
      try {
        // Cuts off everything from the last dot, so "offer.png" becomes "offer" and "a.b.png"
        // becomes "a.b", since drawable resource names carry no file extension.
        if (imageName.contains(".")) {
          imageName = imageName.substring(0, imageName.lastIndexOf('.'));
        }

        // getIdentifier returns 0 when no drawable has that name; in that case nothing is loaded
        // and the view is cleared, so a reused row drops the previous offer's image.
        int resourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        if (resourceId != 0) {
          // Converts 9 dp to pixels and truncates the result, e.g. a density of 3.0 gives 27 px.
          int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, context.getResources().getDisplayMetrics());

          Glide.with(context).load(resourceId).transform(new CenterCrop(), new TopRoundedCornersTransformation(cornerRadius)).into(ivOfferImage);
        } else {
          Glide.with(context).clear(ivOfferImage);
        }
      } catch (Exception e) {
        // A null name fails at the contains call and ends here; the stack trace is printed and the
        // image view is left unchanged.
        e.printStackTrace();
      }
    }

    private void loadLogoImage(String imageName) {
      try {
        // Uses the same extension stripping as the offer image, but sets the logo resource
        // directly, with no Glide loading, cropping or rounding.
        if (imageName.contains(".")) {
          imageName = imageName.substring(0, imageName.lastIndexOf('.'));
        }

        int resourceId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        if (resourceId != 0) {
          ivLogo.setImageResource(resourceId);
        } else {
          ivLogo.setImageDrawable(null);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
