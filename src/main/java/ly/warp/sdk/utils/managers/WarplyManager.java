/*
 * Talks to the loyalty server through ApiService. init reads the settings (server address, app
 * uuid, web id) from the resources; each request then runs on a background thread, parses the
 * reply into the models, keeps it in WarplyManagerHelper and calls back on the main thread. The
 * server answers {"status": 1, "result": ...}; an HTTP error calls back with its status code, and
 * no reply or an unreadable one with -1. No user is signed in, so no Authorization header is sent.
 */
package ly.warp.sdk.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ly.warp.sdk.R;
import ly.warp.sdk.io.callbacks.CallbackReceiver;
import ly.warp.sdk.io.models.BannerItem;
import ly.warp.sdk.io.models.Campaign;
import ly.warp.sdk.io.models.Content;
import ly.warp.sdk.io.models.Coupon;
import ly.warp.sdk.io.models.Couponset;
import ly.warp.sdk.io.volley.ApiService;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyManagerHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.ByteString;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WarplyManager {
    private static final String CHANNEL = "mobile";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private static ApiService sApiService;
    private static String sAppUuid;
    private static String sWebId;
    private static String sBundleId;
    private static String sDeviceId;

    public static void init(Context context) {
        sApiService = new Retrofit.Builder().baseUrl(context.getString(R.string.warp_base_url)).build().create(ApiService.class);
        sAppUuid = context.getString(R.string.warp_app_uuid);
        sWebId = context.getString(R.string.warp_web_id);
        sBundleId = context.getPackageName();
        // A random id made on the first start and kept with the app's data
        SharedPreferences preferences = context.getSharedPreferences("warply", Context.MODE_PRIVATE);
        sDeviceId = preferences.getString("unique_device_id", null);
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString();
            preferences.edit().putString("unique_device_id", sDeviceId).apply();
        }
    }

    /**
     * The banners: the campaigns and the articles together, ordered by their sorting.
     */
    public static void getCampaigns(CallbackReceiver<ArrayList<BannerItem>> receiver) {
        request(receiver, () -> {
            ArrayList<BannerItem> banners = new ArrayList<>();
            JSONArray campaigns = (JSONArray) post(query("campaigns", "retrieve"), (body, date, signature) ->
                    sApiService.getCampaigns(sAppUuid, body, date, sBundleId, sDeviceId, CHANNEL, sWebId, signature));
            for (int i = 0; i < campaigns.length(); i++) {
                banners.add(new BannerItem(new Campaign(campaigns.getJSONObject(i))));
            }
            JSONArray articles = (JSONArray) post(query("content", "retrieve"), (body, date, signature) ->
                    sApiService.getArticles(sAppUuid, body, date, sBundleId, sDeviceId, CHANNEL, sWebId, signature));
            for (int i = 0; i < articles.length(); i++) {
                banners.add(new BannerItem(new Content(articles.getJSONObject(i))));
            }
            banners.sort(Comparator.comparingInt(BannerItem::getSorting));
            WarplyManagerHelper.setBannerList(banners);
            return banners;
        });
    }

    /**
     * The couponsets grouped by their category, categories and couponsets in the server's order.
     */
    public static void getCouponsets(CallbackReceiver<LinkedHashMap<String, ArrayList<Couponset>>> receiver) {
        request(receiver, () -> {
            JSONArray couponsets = (JSONArray) post(query("coupon", "all_couponsets"), (body, date, signature) ->
                    sApiService.getCouponsets(sAppUuid, body, date, sBundleId, sDeviceId, CHANNEL, sWebId, signature, null));
            LinkedHashMap<String, ArrayList<Couponset>> categorized = new LinkedHashMap<>();
            for (int i = 0; i < couponsets.length(); i++) {
                JSONObject couponset = couponsets.getJSONObject(i);
                categorized.computeIfAbsent(couponset.optString("category"), category -> new ArrayList<>()).add(new Couponset(couponset));
            }
            WarplyManagerHelper.setCouponsetCategorizedMap(categorized);
            return categorized;
        });
    }

    /**
     * The user's coupons.
     */
    public static void getCoupons(CallbackReceiver<ArrayList<Coupon>> receiver) {
        request(receiver, () -> {
            JSONArray coupons = (JSONArray) post(query("coupon", "user_coupons"), (body, date, signature) ->
                    sApiService.getUserCoupons(sAppUuid, body, date, sBundleId, sDeviceId, CHANNEL, sWebId, signature, null));
            ArrayList<Coupon> result = new ArrayList<>();
            for (int i = 0; i < coupons.length(); i++) {
                result.add(new Coupon(coupons.getJSONObject(i)));
            }
            WarplyManagerHelper.setCoupons(result);
            return result;
        });
    }

    /**
     * Asks for a new coupon of the couponset; the reply holds its "coupon" code and "expiration".
     */
    public static void retrieveCoupon(String couponsetUuid, CallbackReceiver<JSONObject> receiver) {
        request(receiver, () -> {
            JSONObject body = query("coupon", "retrieve_coupon");
            body.getJSONObject("coupon").put("coupon_set", couponsetUuid);
            return (JSONObject) post(body, (requestBody, date, signature) ->
                    sApiService.retrieveCoupon(sAppUuid, requestBody, date, sBundleId, sDeviceId, CHANNEL, sWebId, signature, null));
        });
    }

    private interface Endpoint {
        Call<ResponseBody> call(RequestBody body, String date, String signature);
    }

    private interface Job<T> {
        T run() throws IOException, JSONException;
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private static JSONObject query(String module, String action) throws JSONException {
        return new JSONObject().put(module, new JSONObject().put("action", action));
    }

    /**
     * Sends the body with the date and its signature (SHA-256 of web id and date) and returns the
     * reply's "result".
     */
    private static Object post(JSONObject body, Endpoint endpoint) throws IOException, JSONException {
        String date = String.valueOf(System.currentTimeMillis() / 1000);
        String signature = ByteString.encodeUtf8(sWebId + date).sha256().hex();
        Response<ResponseBody> response = endpoint.call(RequestBody.create(JSON, body.toString()), date, signature).execute();
        if (!response.isSuccessful()) throw new HttpError(response.code());
        return new JSONObject(response.body().string()).get("result");
    }

    private static <T> void request(CallbackReceiver<T> receiver, Job<T> job) {
        EXECUTOR.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                T result = job.run();
                main.post(() -> receiver.onSuccess(result));
            } catch (IOException | JSONException | ClassCastException e) {
                WarpUtils.warn("Loyalty request failed", e);
                int errorCode = e instanceof HttpError ? ((HttpError) e).code : -1;
                main.post(() -> receiver.onFailure(errorCode));
            }
        });
    }
}
