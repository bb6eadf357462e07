/*
 * Keeps what WarplyManager last loaded, for the screens to read: the banners, the couponsets by
 * category and the user's coupons.
 */
package ly.warp.sdk.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ly.warp.sdk.io.models.BannerItem;
import ly.warp.sdk.io.models.Campaign;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.Couponset;

public class WarplyManagerHelper {
    private static ArrayList<BannerItem> sBannerList = new ArrayList<>();
    private static LinkedHashMap<String, ArrayList<Couponset>> sCouponsetCategorizedMap = new LinkedHashMap<>();
    private static ArrayList<Coupon> sCoupons = new ArrayList<>();

    public static ArrayList<BannerItem> getBannerList() {
        return sBannerList;
    }

    public static void setBannerList(ArrayList<BannerItem> bannerList) {
        sBannerList = bannerList;
    }

    public static LinkedHashMap<String, ArrayList<Couponset>> getCouponsetCategorizedMap() {
        return sCouponsetCategorizedMap;
    }

    public static void setCouponsetCategorizedMap(LinkedHashMap<String, ArrayList<Couponset>> couponsetCategorizedMap) {
        sCouponsetCategorizedMap = couponsetCategorizedMap;
    }

    public static ArrayList<Coupon> getCoupons() {
        return sCoupons;
    }

    public static void setCoupons(ArrayList<Coupon> coupons) {
        sCoupons = coupons;
    }

    /**
     * The address of the campaign's page, which the web view opens.
     */
    public static String constructCampaignUrl(Campaign campaign) {
        return campaign.getIndexUrl();
    }
}
