/*
 * An article from the server's content list, shown as a banner; extra_fields.url_link names the
 * couponset it opens.
 */
package ly.warp.sdk.io.models;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Every field is read with opt getters, so a missing key gives 0, an empty string or null instead
 * of throwing.
 */
public class Content {
    private final int sorting;
    private final ArrayList<String> img = new ArrayList<>();
    private final String imgPreview;
    private final JSONObject extraFields;

    public Content(JSONObject json) {
        sorting = json.optInt("sorting");
        JSONArray images = json.optJSONArray("img");
        // The null check keeps a missing "img" array from throwing; the list then stays empty.
        for (int i = 0; images != null && i < images.length(); i++) {
            img.add(images.optString(i));
        }
        imgPreview = json.optString("img_preview");
        // Null when extra_fields is absent, so readers of url_link must check it first.
        extraFields = json.optJSONObject("extra_fields");
    }

    public int getSorting() {
        return sorting;
    }

    public ArrayList<String> getImg() {
        return img;
    }

    public String getImgPreview() {
        return imgPreview;
    }

    public JSONObject getExtraFields() {
        return extraFields;
    }
}
