/*
 * Wraps either a Campaign or a Content so both can share one banner list. The ItemType tag tells
 * callers which getter holds the item; the other getter returns null.
 */
package ly.warp.sdk.io.models;

public class BannerItem {
    public enum ItemType { CAMPAIGN, CONTENT }

    private ItemType type;
    private Campaign campaign;
    private Content post;
    /**
     * Copied once from the wrapped item's getSorting in the constructor, so a null argument fails
     * there.
     */
    private int sorting;

    public BannerItem(Campaign campaign) {
        this.type = ItemType.CAMPAIGN;
        this.campaign = campaign;
        this.post = null;
        this.sorting = campaign.getSorting();
    }

    public BannerItem(Content post) {
        this.type = ItemType.CONTENT;
        this.post = post;
        this.campaign = null;
        this.sorting = post.getSorting();
    }

    public ItemType getType() {
        return type;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public Content getContent() {
        return post;
    }

    public int getSorting() {
        return sorting;
    }

    public boolean isCampaign() {
        return this.type == ItemType.CAMPAIGN;
    }

    public boolean isContent() {
        return this.type == ItemType.CONTENT;
    }
}
