/*
 * A couponset (an offer) from the server. It travels in Intents, so it keeps plain fields only.
 */
package ly.warp.sdk.io.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Fields are final and set once, so every holder of a Couponset sees the same values.
 */
public class Couponset implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String uuid;
    private final String name;
    private final String description;
    private final String short_description;
    private final String img_preview;
    private final String terms;
    private final String end_date;
    private final String discount;
    private final Merchant merchant;

    /**
     * optString gives "" for a missing key, so no string field here is ever null; merchant is the
     * only field that can be.
     */
    public Couponset(JSONObject json) {
        uuid = json.optString("uuid");
        name = json.optString("name");
        description = json.optString("description");
        short_description = json.optString("short_description");
        img_preview = json.optString("img_preview");
        terms = json.optString("terms");
        // The end date stays the server's text and is not parsed.
        end_date = json.optString("end_date");
        discount = json.optString("discount");
        // The nested object is "merchant" here, while Coupon reads "merchant_details" at its own
        // level.
        JSONObject merchantJson = json.optJSONObject("merchant");
        merchant = merchantJson != null ? new Merchant(merchantJson) : null;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The getters for short_description and img_preview keep the JSON's snake_case, unlike
     * getEndDate.
     */
    public String getShort_description() {
        return short_description;
    }

    public String getImg_preview() {
        return img_preview;
    }

    public String getTerms() {
        return terms;
    }

    public String getEndDate() {
        return end_date;
    }

    public String getDiscount() {
        return discount;
    }

    public Merchant getMerchant() {
        return merchant;
    }
}
