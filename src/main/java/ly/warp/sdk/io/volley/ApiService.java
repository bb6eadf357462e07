/*
 * Declares the HTTP endpoints as a Retrofit interface. Each method describes one JSON POST whose
 * raw ResponseBody is left for the caller to parse. Every call carries the same six loyalty
 * headers: date, bundle id, device id, channel, web id and signature. Calls on the oauth and user
 * paths, and getCouponsets, also send an Authorization header. Several methods share one path and
 * differ only by name, so the JSON body decides what the server returns. Paths begin with "/", so
 * Retrofit resolves them from the host root of the base URL and drops any path in that URL.
 */
package ly.warp.sdk.io.volley;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit generates the implementation at runtime. Each method returns an unsent Call that runs
 * only once, through execute or enqueue. Only loginUser has a fixed path with no appUuid segment
 * or Authorization header. getUser, logoutUser, getUserCoupons, retrieveCoupon and
 * getCampaignsPersonalized all post to the same oauth context path. logoutUserJwt uses the user v5
 * logout path instead. A null appUuid makes Retrofit throw, because path values may not be null.
 */
public interface ApiService {

  /**
   * Login module
   */

  @Headers({"Content-Type: application/json"})
  @POST("/partners/dei/app_login")
  Call<ResponseBody> loginUser(@Body RequestBody body,
                               @Header("loyalty-date") String loyaltyDate,
                               @Header("loyalty-bundle-id") String loyaltyBundleId,
                               @Header("unique-device-id") String uniqueDeviceId,
                               @Header("channel") String channel,
                               @Header("loyalty-web-id") String loyaltyWebId,
                               @Header("loyalty-signature") String loyaltySignature
  );

  /**
   * User module
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/oauth/{appUuid}/context")
  Call<ResponseBody> getUser(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature,
      @Header("Authorization") String authorization
  );

  /**
   * Logout module
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/oauth/{appUuid}/logout")
  Call<ResponseBody> logoutUser(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature,
      @Header("Authorization") String authorization
  );

  /**
   * Logout JWT module
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/user/v5/{appUuid}/logout")
  Call<ResponseBody> logoutUserJwt(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature,
      @Header("Authorization") String authorization
  );

  /**
   * Couponsets module
   */

  @Headers({ "Content-Type: application/json" })
  @POST("/oauth/{appUuid}/context")
  Call<ResponseBody> getUserCoupons(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature,
      @Header("Authorization") String authorization
  );

  /**
   * Coupons module
   */

  @Headers({ "Content-Type: application/json" })
  @POST("/oauth/{appUuid}/context")
  Call<ResponseBody> retrieveCoupon(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature,
      @Header("Authorization") String authorization
  );

  /**
   * Posts to the public v2 context path, which ends in a slash, without an Authorization header.
   * getArticles and getMerchants share the same path and the same parameters.
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/api/mobile/v2/{appUuid}/context/")
  Call<ResponseBody> getCampaigns(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature
  );

  /**
   * Has the same signature and path as getCampaigns, so only the request body sets what kind of
   * result comes back.
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/api/mobile/v2/{appUuid}/context/")
  Call<ResponseBody> getArticles(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature
  );

  /**
   * Uses the oauth context path with an Authorization header, unlike getCampaigns, which uses the
   * public v2 path. Retrofit leaves out a header whose value is null, so a null token sends the
   * request without authorization.
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/oauth/{appUuid}/context")
  Call<ResponseBody> getCampaignsPersonalized(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature,
      @Header("Authorization") String authorization
  );

  /**
   * The only method on the v2 context path that also takes an Authorization header. It shares that
   * path with the unauthenticated methods around it.
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/api/mobile/v2/{appUuid}/context/")
  Call<ResponseBody> getCouponsets(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature,
      @Header("Authorization") String authorization
  );

  /**
   * Same path and parameters as getCampaigns and getArticles, with no Authorization header; the
   * body selects the merchant query.
   */
  @Headers({ "Content-Type: application/json" })
  @POST("/api/mobile/v2/{appUuid}/context/")
  Call<ResponseBody> getMerchants(
      @Path("appUuid") String appUuid,
      @Body RequestBody body,
      @Header("loyalty-date") String loyaltyDate,
      @Header("loyalty-bundle-id") String loyaltyBundleId,
      @Header("unique-device-id") String uniqueDeviceId,
      @Header("channel") String channel,
      @Header("loyalty-web-id") String loyaltyWebId,
      @Header("loyalty-signature") String loyaltySignature
  );
}
