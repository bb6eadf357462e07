/*
 * Shows a list of banner entries, each either a campaign or a content item, as one image in an
 * inflated item_banner row, and passes row taps to one of two optional listeners. The adapter
 * keeps the caller's list and context as given. onCreateViewHolder inflates a row.
 * onBindViewHolder uses the item's isCampaign flag to pick both the image source and which
 * listener gets the tap. The listeners may be set at any time, because they are read only when a
 * tap happens.
 */
package ly.warp.sdk.io.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import ly.warp.sdk.R;
import ly.warp.sdk.io.models.BannerItem;
import ly.warp.sdk.io.models.Campaign;
import ly.warp.sdk.io.models.Content;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

  private final ArrayList<BannerItem> mBannerItems;
  private final Context mContext;
  private OnBannerCampaignClickListener mListenerCampaign;
  private OnBannerContentClickListener mListenerContent;

  public BannerAdapter(Context context, ArrayList<BannerItem> bannerItems) {
    mContext = context;
    mBannerItems = bannerItems;
  }

  public void setOnBannerCampaignClickListener(OnBannerCampaignClickListener listener) {
    mListenerCampaign = listener;
  }

  public void setOnBannerContentClickListener(OnBannerContentClickListener listener) {
    mListenerContent = listener;
  }

  /**
   * Uses the banner_img_mobile extra field when the extra fields exist and that key holds a value;
   * when the extra fields are absent or the key is missing or null, the campaign logo URL is used
   * instead.
   */
  private String getCampaignImage(BannerItem bannerItem) {
    if (bannerItem.getCampaign().getExtraFields() == null || bannerItem.getCampaign().getExtraFields().isNull("banner_img_mobile"))
      return bannerItem.getCampaign().getLogoUrl();
    return bannerItem.getCampaign().getExtraFields().optString("banner_img_mobile", "");
  }

  /**
   * Prefers the first entry of the content's image list and falls back to the preview image when
   * that list is empty; the list itself must not be null.
   */
  private String getContentImage(BannerItem bannerItem) {
    if (!bannerItem.getContent().getImg().isEmpty())
      return bannerItem.getContent().getImg().get(0);
    return bannerItem.getContent().getImgPreview();
  }

  @NonNull
  @Override
  public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false);
    return new BannerViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
    BannerItem bannerItem = mBannerItems.get(position);
    if (bannerItem.isCampaign()) {
      // DATA disk caching keeps the fetched source bytes, so later binds of the same URL can load
      // from disk.
      Glide.with(mContext).load(getCampaignImage(bannerItem)).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageView);
      // The click handler is replaced on every bind, so a recycled row reports the item it now
      // shows and never the one it showed before.
      holder.itemView.setOnClickListener(v -> {
        if (mListenerCampaign != null) mListenerCampaign.onBannerCampaignClick(bannerItem.getCampaign());
      });
    } else {
      Glide.with(mContext).load(getContentImage(bannerItem)).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.imageView);
      holder.itemView.setOnClickListener(v -> {
        if (mListenerContent != null) mListenerContent.onBannerContentClick(bannerItem.getContent());
      });
    }
  }

  @Override
  public int getItemCount() {
    return mBannerItems.size();
  }

  static class BannerViewHolder extends RecyclerView.ViewHolder {
    ImageView imageView;

    BannerViewHolder(@NonNull View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.iv_banner);
    }
  }

  public interface OnBannerCampaignClickListener {
    void onBannerCampaignClick(Campaign campaign);
  }

  public interface OnBannerContentClickListener {
    void onBannerContentClick(Content content);
  }
}
