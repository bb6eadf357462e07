/*
 * Holds a user profile parsed from a JSON object or JSON text and turns it back into JSON, either
 * compact or indented. It also travels between Android components as a Parcel: writeToParcel and
 * the Parcel constructor must use the same field order, seven plain fields first and then six JSON
 * containers written as text. Every reference field may be null, meaning the key was missing, was
 * JSON null or had the wrong type. isEligible falls back to false in each of those cases.
 * Favourite couponsets and segments can also be read as string lists.
 */
package ly.warp.sdk.io.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.constants.WarpConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User object from the Warp server, it contains basic fields and user specific settings.
 */
@SuppressWarnings("SpellCheckingInspection")
public class User implements Parcelable, Serializable {
    private static final long serialVersionUID = -4754964462459705285L;


    /**
     * JSON key names shared by the JSON constructor and toJSONObject, so output parsed by the
     * constructor lands in the same fields.
     */
    private static final String CONSUMER_METADATA = "consumer_metadata";
    private static final String ELIGIBILITY_TYPE = "eligibility_type";
    private static final String EMAIL = "email";
    private static final String FAVORITE_COUPONSETS = "favorite_couponsets";
    private static final String IS_ELIGIBLE = "is_eligible";
    private static final String MSISDN = "msisdn";
    private static final String PROFILE_METADATA = "profile_metadata";
    private static final String QUESTIONNAIRE = "questionnaire";
    private static final String QUESTIONNAIRE_ANSWERS = "questionnaire_answers";
    private static final String USER_ANSWERS = "user_answers";
    private static final String USER_ID = "user_id";
    private static final String USER_SEGMENTS = "user_segments";
    private static final String UUID = "uuid";

    private JSONObject consumerMetadata;
    private String eligibilityType;
    private String email;
    private JSONArray favoriteCouponsets;
    /**
     * Stays false when the key is missing or the JSON source is null.
     */
    private boolean isEligible = false;
    private String msisdn;
    private String profileMetadata;
    private JSONObject questionnaire;
    private JSONObject questionnaireAnswers;
    private JSONObject userAnswers;
    private String userId;
    private JSONArray userSegments;
    private String uuid;


    /**
     * Constructor for an empty user, with all fields unset.
     */
    public User() {
        this.consumerMetadata = null;
        this.eligibilityType = null;
        this.email = null;
        this.favoriteCouponsets = null;
        this.isEligible = false;
        this.msisdn = null;
        this.profileMetadata = null;
        this.questionnaire = null;
        this.questionnaireAnswers = null;
        this.userAnswers = null;
        this.userId = null;
        this.userSegments = null;
        this.uuid = null;
    }

    /**
     * Bad JSON text throws JSONException from the JSONObject constructor before any field is set.
     */
    public User(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    /**
     * Default constructor for a User object, made from a JSONObject
     *
     * @param obj the JSON to create the object from
     */
    public User(JSONObject obj) {
        // A null object leaves every reference field null and isEligible false, the same as the
        // empty constructor.
        if (obj != null) {
            // optJSONObject and optJSONArray give null when the key is missing or holds another
            // type. For example, "consumer_metadata": "x" gives null.
            this.consumerMetadata = obj.optJSONObject(CONSUMER_METADATA);
            // Strings go through optNullableString so that JSON null becomes Java null rather than
            // the text "null".
            this.eligibilityType = optNullableString(obj, ELIGIBILITY_TYPE);
            this.email = optNullableString(obj, EMAIL);
            this.favoriteCouponsets = obj.optJSONArray(FAVORITE_COUPONSETS);
            // optBoolean returns false for a missing key.
            this.isEligible = obj.optBoolean(IS_ELIGIBLE);
            this.msisdn = optNullableString(obj, MSISDN);
            this.profileMetadata = optNullableString(obj, PROFILE_METADATA);
            this.questionnaire = obj.optJSONObject(QUESTIONNAIRE);
            this.questionnaireAnswers = obj.optJSONObject(QUESTIONNAIRE_ANSWERS);
            this.userAnswers = obj.optJSONObject(USER_ANSWERS);
            this.userId = optNullableString(obj, USER_ID);
            this.userSegments = obj.optJSONArray(USER_SEGMENTS);
            this.uuid = optNullableString(obj, UUID);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering one side without the other makes
     * every later field read the wrong value.
     */
    public User (Parcel in){
        eligibilityType = in.readString();
        email = in.readString();
        // The boolean travels as a byte, and any nonzero value reads as true.
        isEligible = in.readByte() != 0;
        msisdn = in.readString();
        profileMetadata = in.readString();
        userId = in.readString();
        uuid = in.readString();

        // Each container is read inside its own try block, and its readString runs before the
        // parse. A malformed value still advances the parcel and becomes null without disturbing
        // the fields that follow.
        try {
            String consumerMetadataStr = in.readString();
            consumerMetadata = consumerMetadataStr != null ? new JSONObject(consumerMetadataStr) : null;
        } catch (JSONException e) { consumerMetadata = null; }
        try {
            String favoriteCouponsetsStr = in.readString();
            favoriteCouponsets = (favoriteCouponsetsStr != null) ? new JSONArray(favoriteCouponsetsStr) : null;
        } catch (JSONException e) { favoriteCouponsets = null; }
        try {
            String questionnaireStr = in.readString();
            questionnaire = (questionnaireStr != null) ? new JSONObject(questionnaireStr) : null;
        } catch (JSONException e) { questionnaire = null; }
        try {
            String questionnaireAnswersStr = in.readString();
            questionnaireAnswers = (questionnaireAnswersStr != null) ? new JSONObject(questionnaireAnswersStr) : null;
        } catch (JSONException e) { questionnaireAnswers = null; }
        try {
            String userAnswersStr = in.readString();
            userAnswers = (userAnswersStr != null) ? new JSONObject(userAnswersStr) : null;
        } catch (JSONException e) { userAnswers = null; }
        try {
            String userSegmentsStr = in.readString();
            userSegments = (userSegmentsStr != null) ?new JSONArray(userSegmentsStr) : null;
        } catch (JSONException e) { userSegments = null; }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor depends on.
        dest.writeString(eligibilityType);
        dest.writeString(email);
        dest.writeByte((byte) (isEligible ? 1 : 0));
        dest.writeString(msisdn);
        dest.writeString(profileMetadata);
        dest.writeString(userId);
        dest.writeString(uuid);

        // Containers are flattened to JSON text, and a null field is written as a null string so
        // the reader restores null.
        dest.writeString((consumerMetadata != null) ? consumerMetadata.toString() : null);
        dest.writeString(favoriteCouponsets != null ? favoriteCouponsets.toString() : null);
        dest.writeString(questionnaire != null ? questionnaire.toString() : null);
        dest.writeString(questionnaireAnswers != null ? questionnaireAnswers.toString() : null);
        dest.writeString(userAnswers != null ? userAnswers.toString() : null);
        dest.writeString(userSegments != null ? userSegments.toString(): null);
    }

    /**
     * Returns 0 because the parcel carries only strings and a byte, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gives the compact one-line JSON, while toHumanReadableString gives the indented form.
     */
    @Override
    public String toString(){
        if(toJSONObject() != null)
            return toJSONObject().toString();
        return null;
    }

    /**
     * Converts the user model to JSON
     *
     * @return the information from the user as a JSONObject
     */
    public JSONObject toJSONObject() {
        // Every key is written on each call, and null fields become JSON null instead of being
        // left out. The output therefore always has all thirteen keys and can be fed back into the
        // JSON constructor.
        JSONObject jObj = new JSONObject();

        try {
            jObj.put(CONSUMER_METADATA, consumerMetadata != null ? consumerMetadata : JSONObject.NULL);
            jObj.put(ELIGIBILITY_TYPE, eligibilityType != null ? eligibilityType : JSONObject.NULL);
            jObj.put(EMAIL, email != null ? email : JSONObject.NULL);
            jObj.put(FAVORITE_COUPONSETS, favoriteCouponsets != null ? favoriteCouponsets : JSONObject.NULL);
            jObj.putOpt(IS_ELIGIBLE, isEligible);
            jObj.put(MSISDN, msisdn != null ? msisdn : JSONObject.NULL);
            jObj.put(PROFILE_METADATA, profileMetadata != null ? profileMetadata : JSONObject.NULL);
            jObj.put(QUESTIONNAIRE, questionnaire != null ? questionnaire : JSONObject.NULL);
            jObj.put(QUESTIONNAIRE_ANSWERS, questionnaireAnswers != null ? questionnaireAnswers : JSONObject.NULL);
            jObj.put(USER_ANSWERS, userAnswers != null ? userAnswers : JSONObject.NULL);
            jObj.put(USER_ID, userId != null ? userId : JSONObject.NULL);
            jObj.put(USER_SEGMENTS, userSegments != null ? userSegments : JSONObject.NULL);
            jObj.put(UUID, uuid != null ? uuid : JSONObject.NULL);
        } catch (JSONException e) {
            if (WarpConstants.DEBUG) e.printStackTrace();
        }

        return jObj;
    }

    public String toHumanReadableString() {
        String humanReadableString = null;
        try {
            // Indents by two spaces and returns null if the conversion throws.
            humanReadableString = toJSONObject().toString(2);
        } catch (JSONException e) {
            WarpUtils.warn("Failed converting User JSON object to String", e);
        }
        return humanReadableString;
    }

    /**
     * profileMetadata is stored as raw text and parsed again on every call. Null, empty or
     * non-object text gives null: "{\"a\":1}" yields an object with a = 1, while "[]" throws
     * inside the try and yields null.
     */
    public JSONObject getProfileMetadataJSON()
    {
        JSONObject metadata = null;
        try {
            if (this.profileMetadata != null && !this.profileMetadata.isEmpty())
                metadata = new JSONObject(this.profileMetadata);
        }catch(JSONException e){
            if (WarpConstants.DEBUG) e.printStackTrace();
        }

        return metadata;

    }

    public JSONObject getConsumerMetadata() {
        return consumerMetadata;
    }

    public String getEligibilityType() {
        return eligibilityType;
    }

    public String getEmail() {
        return email;
    }

    public JSONArray getFavoriteCouponsets() {
        return favoriteCouponsets;
    }

    /**
     * Builds a new list on each call, so changes to it do not touch the stored array, and a
     * missing array gives an empty list.
     */
    public ArrayList<String> getFavoriteCouponsetsList() {
        return this.jsonArrayToList(favoriteCouponsets);
    }

    public boolean isEligible() {
        return isEligible;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getProfileMetadata() {
        return profileMetadata;
    }

    public JSONObject getQuestionnaire() {
        return questionnaire;
    }

    public JSONObject getQuestionnaireAnswers() {
        return questionnaireAnswers;
    }

    public JSONObject getUserAnswers() {
        return userAnswers;
    }

    public String getUserId() {
        return userId;
    }

    public JSONArray getUserSegments() {
        return userSegments;
    }

    /**
     * Same conversion as getFavoriteCouponsetsList, applied to the segments array.
     */
    public ArrayList<String> getUserSegmentsList() {
        return this.jsonArrayToList(userSegments);
    }

    public String getUuid() {
        return uuid;
    }

    public void setConsumerMetadata(JSONObject consumerMetadata) {
        this.consumerMetadata = consumerMetadata;
    }

    public void setEligibilityType(String eligibilityType) {
        this.eligibilityType = eligibilityType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFavoriteCouponsets(JSONArray favoriteCouponsets) {
        this.favoriteCouponsets = favoriteCouponsets;
    }

    public void setEligible(boolean eligible) {
        isEligible = eligible;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setProfileMetadata(String profileMetadata) {
        this.profileMetadata = profileMetadata;
    }

    public void setQuestionnaire(JSONObject questionnaire) {
        this.questionnaire = questionnaire;
    }

    public void setQuestionnaireAnswers(JSONObject questionnaireAnswers) {
        this.questionnaireAnswers = questionnaireAnswers;
    }

    public void setUserAnswers(JSONObject userAnswers) {
        this.userAnswers = userAnswers;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSegments(JSONArray userSegments) {
        this.userSegments = userSegments;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Converts a JSONArray into a list of strings
     *
     * @param jArray the array to convert, may be null
     * @return the list of values, empty if the array is null
     */
    private ArrayList<String> jsonArrayToList(JSONArray jArray) {
        // The result is never null, and an absent array simply adds nothing.
        ArrayList<String> listData = new ArrayList<String>();

        // If this is available
        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                // optString turns each element into text, so [12, "x"] becomes ["12", "x"].
                listData.add(jArray.optString(i));
            }
        }

        return listData;
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both cases give Java null.
     * Otherwise the value is returned as text, so a number such as 5 becomes "5".
     */
    private static String optNullableString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    /**
     * Android uses this to rebuild users from a Parcel, and it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>(){
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
