/*
 * A coupon the user holds: its code, expiration and status, with the details of its couponset
 * and merchant. It travels in Intents.
 */
package ly.warp.sdk.io.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Writing it into an Intent serializes the nested Couponset and Merchant too, so both must stay
 * Serializable as well.
 */
public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String coupon;
    private String expiration;
    private int status;
    private String discount;
    private Couponset couponsetDetails;
    private Merchant merchantDetails;

    /**
     * Leaves every field null or 0 for callers that fill it through the setters.
     */
    public Coupon() {
    }

    public Coupon(JSONObject json) {
        coupon = json.optString("coupon");
        expiration = json.optString("expiration");
        // A missing status reads as 0.
        status = json.optInt("status");
        discount = json.optString("discount");
        JSONObject couponset = json.optJSONObject("couponset_details");
        // Absent couponset_details leaves this null; the Couponset's own merchant is kept apart
        // from merchantDetails below.
        couponsetDetails = couponset != null ? new Couponset(couponset) : null;
        JSONObject merchant = json.optJSONObject("merchant_details");
        merchantDetails = merchant != null ? new Merchant(merchant) : null;
    }

    public String getCoupon() {
        return coupon;
    }

    /**
     * Only coupon, expiration and couponsetDetails have setters, matching the "coupon" and
     * "expiration" a retrieveCoupon reply carries; status, discount and merchantDetails come only
     * from JSON.
     */
    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public int getStatus() {
        return status;
    }

    public String getDiscount() {
        return discount;
    }

    public Couponset getCouponsetDetails() {
        return couponsetDetails;
    }

    public void setCouponsetDetails(Couponset couponsetDetails) {
        this.couponsetDetails = couponsetDetails;
    }

    public Merchant getMerchantDetails() {
        return merchantDetails;
    }
}
