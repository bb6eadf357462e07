/*
 * A campaign from the server's campaigns list, shown as a banner that opens its page.
 */
package ly.warp.sdk.io.models;

import org.json.JSONObject;

public class Campaign {
    private final int sorting;
    private final String logoUrl;
    private final String indexUrl;
    private final JSONObject extraFields;

    public Campaign(JSONObject json) {
        sorting = json.optInt("sorting");
        logoUrl = json.optString("logo_url");
        indexUrl = json.optString("index_url");
        extraFields = json.optJSONObject("extra_fields");
    }

    public int getSorting() {
        return sorting;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public JSONObject getExtraFields() {
        return extraFields;
    }
}
