/*
 * The merchant behind a couponset or coupon; it travels inside them through Intents.
 */
package ly.warp.sdk.io.models;

import org.json.JSONObject;

import java.io.Serializable;

public class Merchant implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String imgPreview;

    public Merchant(JSONObject json) {
        imgPreview = json.optString("img_preview");
    }

    public String getImgPreview() {
        return imgPreview;
    }
}
