/*
 * Tests how User parses JSON, writes it back, survives a Parcel round trip, and builds its list
 * and profile-metadata helpers. FULL sets all thirteen keys with mixed types. For example, it puts
 * a number among the favorite couponsets and gives profile_metadata as JSON text inside a string.
 * Users are compared through toString, so equal strings mean equal fields.
 */
package ly.warp.sdk.io.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private static final String FULL = "{\"consumer_metadata\":{\"tier\":\"gold\"},\"eligibility_type\":\"loyal\","
            + "\"email\":\"maria@example.gr\",\"favorite_couponsets\":[\"cs-1\",12],\"is_eligible\":true,\"msisdn\":\"6900000000\","
            + "\"profile_metadata\":\"{\\\"age\\\":30}\",\"questionnaire\":{\"q\":1},\"questionnaire_answers\":{\"a\":2},"
            + "\"user_answers\":{\"u\":3},\"user_id\":42,\"user_segments\":[\"young\"],\"uuid\":\"u-1\"}";

    @Test
    public void jsonNullWrongTypesAndMissingKeysGiveNullOrFalse() throws JSONException {
        // Each key has the wrong shape: null email, a string for an object, an object for an array
        // and a number for a string. The wrongly typed object and array give null, while the
        // number 5 is read as the text 5.
        User user = new User("{\"email\":null,\"consumer_metadata\":\"x\",\"user_segments\":{},\"msisdn\":5}");
        assertNull(user.getEmail());
        assertNull(user.getConsumerMetadata());
        assertNull(user.getUserSegments());
        assertEquals("5", user.getMsisdn());
        // is_eligible is absent, so it reads false, and segments that failed to parse still give
        // an empty list.
        assertFalse(user.isEligible());
        assertEquals(Collections.emptyList(), user.getUserSegmentsList());
        // A null JSONObject is accepted and leaves the fields null.
        assertNull(new User((JSONObject) null).getUuid());
    }

    @Test(expected = JSONException.class)
    public void badJsonTextThrows() throws JSONException {
        new User("{not json");
    }

    @Test
    public void toJsonWritesAllThirteenKeysAndRoundTrips() throws JSONException {
        JSONObject empty = new User().toJSONObject();
        // Even a fresh User writes all thirteen keys, using JSON null for the unset ones.
        assertEquals(13, empty.length());
        assertTrue(empty.isNull("email"));

        User user = new User(FULL);
        // The numeric user_id 42 is kept as the text 42.
        assertEquals("42", user.getUserId());
        assertEquals(user.toString(), new User(user.toJSONObject()).toString());
        assertEquals(new JSONObject(user.toString()).toString(), new JSONObject(user.toHumanReadableString()).toString());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() throws JSONException {
        User user = new User(FULL);
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0 before reading.
        parcel.setDataPosition(0);
        assertEquals(user.toString(), User.CREATOR.createFromParcel(parcel).toString());

        Parcel nulls = Parcel.obtain();
        new User().writeToParcel(nulls, 0);
        nulls.setDataPosition(0);
        // A User with every field unset also round-trips through a Parcel.
        assertEquals(new User().toString(), User.CREATOR.createFromParcel(nulls).toString());
    }

    @Test
    public void listsAndProfileMetadataAreParsedFromTheirJson() throws JSONException {
        User user = new User(FULL);
        // The number 12 in favorite_couponsets comes back as the text 12.
        assertEquals(Arrays.asList("cs-1", "12"), user.getFavoriteCouponsetsList());
        assertEquals(Collections.singletonList("young"), user.getUserSegmentsList());
        assertEquals(30, user.getProfileMetadataJSON().getInt("age"));

        // A JSON array or empty text as profile metadata gives null instead of throwing.
        user.setProfileMetadata("[]");
        assertNull(user.getProfileMetadataJSON());
        user.setProfileMetadata("");
        assertNull(user.getProfileMetadataJSON());
    }
}
