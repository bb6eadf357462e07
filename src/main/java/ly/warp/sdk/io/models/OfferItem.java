/*
 * One offer row for OfferAdapter: texts, an end date as "dd/MM/yyyy", a category ("favorites"
 * marks a favourite) and the names of the offer image and logo among the app's drawables.
 */
package ly.warp.sdk.io.models;

public class OfferItem {
    private final String title;
    private final String description;
    private final String value;
    private final String endDate;
    private final String category;
    private final String imageUrl;
    private final String logoUrl;

    public OfferItem(String title, String description, String value, String endDate, String category, String imageUrl, String logoUrl) {
        this.title = title;
        this.description = description;
        this.value = value;
        this.endDate = endDate;
        this.category = category;
        this.imageUrl = imageUrl;
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
