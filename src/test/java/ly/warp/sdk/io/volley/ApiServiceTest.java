/*
 * Checks every method declared on ApiService through Retrofit. Each is invoked with arguments
 * chosen from its parameter annotations. The built Request must be a POST on the path listed in
 * PATHS, with a JSON body and exactly the headers passed in. PATHS also fixes how many methods the
 * interface may declare.
 */
package ly.warp.sdk.io.volley;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Header;

public class ApiServiceTest {
    /**
     * Expected path per method name, with APP where the path argument lands.
     */
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("loginUser", "/partners/dei/app_login");
        PATHS.put("logoutUser", "/oauth/APP/logout");
        PATHS.put("logoutUserJwt", "/user/v5/APP/logout");
        // These four calls share one path.
        for (String oauth : new String[]{"getUser", "getUserCoupons", "retrieveCoupon", "getCampaignsPersonalized"}) {
            PATHS.put(oauth, "/oauth/APP/context");
        }
        for (String v2 : new String[]{"getCampaigns", "getArticles", "getCouponsets", "getMerchants"}) {
            PATHS.put(v2, "/api/mobile/v2/APP/context/");
        }
    }

    @Test
    public void retrofitBuildsEveryCallOnItsPathWithTheHeadersItDeclares() throws Exception {
        // the paths start with "/", so the base URL's own path is dropped
        ApiService api = new Retrofit.Builder().baseUrl("http://127.0.0.1:8089/base/").build().create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.get("text/plain"), "{}");
        // A method that is added but not listed in PATHS fails here.
        assertEquals(PATHS.size(), ApiService.class.getDeclaredMethods().length);
        for (Method method : ApiService.class.getDeclaredMethods()) {
            // the body, "APP" for the path and each header's name as its value
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[annotations.length];
            for (int i = 0; i < args.length; i++) {
                // Only each parameter's first annotation is read, so each parameter is expected to
                // carry just one.
                Annotation annotation = annotations[i][0];
                args[i] = annotation instanceof retrofit2.http.Body ? body
                        : annotation instanceof Header ? ((Header) annotation).value() : "APP";
            }
            // Calling the proxy gives a Call without sending anything, and request() only builds
            // the request.
            Request request = ((Call<?>) method.invoke(api, args)).request();
            // The method name is the failure message, so a mismatch names the call.
            assertEquals(method.getName(), "POST " + PATHS.get(method.getName()), request.method() + " " + request.url().encodedPath());
            // The body was created as text/plain, so this checks the type the call itself sets.
            assertEquals("application/json", request.body().contentType().toString());
            int headers = 0;
            for (Object arg : args) {
                // Each string argument other than APP is a header value equal to its own header
                // name, so it must come back under that name.
                if (arg instanceof String && !arg.equals("APP")) {
                    assertEquals(arg, request.header((String) arg));
                    headers++;
                }
            }
            // The count must match exactly, so no header beyond those passed is added.
            assertEquals(headers, request.headers().size());
        }
    }
}
