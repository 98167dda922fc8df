/*
 * Acts as the app's gateway to its backend. Each public request method builds a URL under one of
 * two roots: an identity root for the token, user-info, upload and one team lookup, and an API
 * root for everything else. It sends the request through the shared OkhttpRequestManager and
 * reports back through the caller's ResponseListener. Login stores the access token and token type
 * in MySharedPreferences, and most later calls read them back to form the Authorization header, so
 * login has to succeed before those calls can authenticate. On success a typical handler casts the
 * reply to a JSONObject, takes its "result" member, hands it to ParserManager and swaps the parsed
 * value into the same ServerResponse before forwarding it; an exception anywhere in that handling
 * becomes a new failure response carrying the exception message. Several methods also persist what
 * they parse through RealmController or preferences, and two helpers save and load images in the
 * app's private "images" directory.
 */
package com.bratetix.encd.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.onesignal.OneSignal;
import com.bratetix.encd.common.CameraHelper;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.request.OkhttpRequestManager;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.ContactObject;
import com.bratetix.encd.object.HealthTipObject;
import com.bratetix.encd.object.HealthTipsResponse;
import com.bratetix.encd.object.MyQuestionObject;
import com.bratetix.encd.object.PopularQuestionsResponse;
import com.bratetix.encd.object.Treatment;
import com.bratetix.encd.object.UserinfoObject;
import com.bratetix.encd.util.ENCDUtil;
import com.bratetix.encd.util.RotateImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no per-request state: apart from mInstance, every field is assigned once in the
 * constructor and only read afterwards. All request methods therefore share the same token store,
 * parser and URL roots.
 */
public class ServerManager {
    /**
     * Created lazily by getInstance and never reset here, so the Context given on the first call
     * is the one every later request and file operation uses.
     */
    private static ServerManager mInstance = null;
    /**
     * Shared HTTP wrapper obtained from its own getInstance. Every network call in this class goes
     * through its GET, POST, PUT or DELETE entry points.
     */
    private OkhttpRequestManager mRequestManager;
    /**
     * Holds the session state. Login writes access_token, token_type, expires_in, card_number and
     * isLoggedIn; getUserInfo writes userName, PatientType, Role and userID; most request methods
     * read the token pair back to build their header.
     */
    private MySharedPreferences mySharedPreferences;
    /**
     * Identity root used by getUrl. It ends in a slash, so relative paths are appended to it
     * directly.
     */
    private String BASE_URL;
    /**
     * API root used by getApiUrl, built from the same base as BASE_URL but with a different
     * trailing segment.
     */
    private String API_BASE_URL;
    /**
     * Context kept for the lifetime of the singleton. It is used for the request manager, the
     * preferences, the private image directory and ENCDUtil.storeImage.
     */
    private Context mContext;
    /**
     * Converts the "result" members of replies into app objects. One instance is created per
     * ServerManager and is reused by every response handler.
     */
    private ParserManager parserManager;

    /**
     * Private so that instances only come from getInstance. It wires the collaborators first and
     * then computes both URL roots once.
     */
    private ServerManager(Context context) {
        mContext = context;
        mRequestManager = OkhttpRequestManager.getInstance(mContext);
        mySharedPreferences = new MySharedPreferences(mContext);
        parserManager = new ParserManager();

        // Both roots read the same system property and fall back to a built-in default when it is
        // absent. A fixed segment is then appended: with the property set to R, BASE_URL becomes R
        // followed by "eNCD.Identity/". R must therefore end in "/", or the segment runs into the
        // host part.
        BASE_URL = System.getProperty("encd.server.url", "https://api.health-portal.example/") + "eNCD.Identity/";
        // Same base with the "eNCD.API/" segment. Both values are fixed at construction, so
        // changing the property later has no effect on an existing instance.
        API_BASE_URL = System.getProperty("encd.server.url", "https://api.health-portal.example/") + "eNCD.API/";
    }

    /**
     * The lock on the class ensures that concurrent first calls build only one instance. Once an
     * instance exists, the context argument is ignored.
     */
    public static synchronized ServerManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ServerManager(context);
        }

        return mInstance;
    }

    /**
     * Joins by plain concatenation with no slash handling: "connect/Token" gives BASE_URL
     * immediately followed by connect/Token. Every caller in this class passes a path without a
     * leading slash.
     */
    public String getUrl(String api) {
        return BASE_URL + api;
    }

    /**
     * Same concatenation against the API root. Query strings ride along untouched, so
     * "api/Fields?isApp=true" becomes API_BASE_URL + "api/Fields?isApp=true".
     */
    public String getApiUrl(String api) {
        return API_BASE_URL + api;
    }

    /**
     * Posts the current, new and confirm passwords as JSON to the change-password endpoint, with
     * the stored authorization header. Nothing here compares the new and confirm values; both are
     * sent as given and the reply object is forwarded unchanged.
     */
    public void changePasswordRequest(String oldPassword, String newPassword, String confPassword, final ResponseListener responseListener) {
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        // The header value is "<token_type> <access_token>": with token type T and token abc it
        // reads "T abc". Before any login, both preferences fall back to "", so the header becomes
        // a single space.
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("NewPassword", newPassword);
        jsonBody.addProperty("ConfirmPassword", confPassword);
        jsonBody.addProperty("CurrentPassword", oldPassword);
        // The body is serialized by Gson's JsonObject and sent with an application/json media
        // type. The property names are sent exactly as written, including their capitalization.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/app/PatientUserProfile/ChangeMyPassword"), requestBody, authorization, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        // The request manager is expected to deliver a JSONObject here. Any other
                        // type throws ClassCastException, which the catch below turns into a
                        // failure for the caller.
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("loginSuccess", obj.toString());

                        // Stores the same object back, so the caller receives the raw reply JSON
                        // unchanged.
                        serverResponse.setData(obj);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        // Anything thrown while handling a successful HTTP reply ends up here,
                        // including an exception from the caller's own onSuccessResponse. In that
                        // case the caller also receives onFailedResponse with a new response that
                        // holds only the exception message.
                        Log.i("loginFailedException", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("loginFailed", serverResponse.toString());
                    // Runs the base listener's failure handling before passing the same response,
                    // unmodified, to the caller.
                    super.onFailedResponse(serverResponse);
                    responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown synchronously while the request is being started, and
            // reports them through the caller's failure callback with the exception message.
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Exchanges a user name and password for tokens using a password grant on the identity root.
     * Arabic-Indic digits in both inputs are first converted to ASCII digits. On success the
     * tokens and the normalized user name are stored and isLoggedIn is set, which is what later
     * authorized calls depend on.
     */
    public void login(String userName, String password, final ResponseListener responseListener) {

        // Each replaceAll pattern is a single literal character with no regex meaning, so it
        // behaves like a plain text replacement. A user name typed as "١٢٣٤" becomes "1234" after
        // the ten steps.
        String normalizedUserName = userName.replaceAll("٠", "0");
        normalizedUserName = normalizedUserName.replaceAll("١", "1");
        normalizedUserName = normalizedUserName.replaceAll("٢", "2");
        normalizedUserName = normalizedUserName.replaceAll("٣", "3");
        normalizedUserName = normalizedUserName.replaceAll("٤", "4");
        normalizedUserName = normalizedUserName.replaceAll("٥", "5");
        normalizedUserName = normalizedUserName.replaceAll("٦", "6");
        normalizedUserName = normalizedUserName.replaceAll("٧", "7");
        normalizedUserName = normalizedUserName.replaceAll("٨", "8");
        normalizedUserName = normalizedUserName.replaceAll("٩", "9");
        // A separate final copy is needed because the anonymous listener can only capture
        // effectively final locals, and normalizedUserName is reassigned above.
        final String finalUserName = normalizedUserName;
        // The password goes through the same ten substitutions, so its digits reach the server in
        // ASCII form whichever keypad was used to type them.
        String normalizedPassword = password.replaceAll("٠", "0");
        normalizedPassword = normalizedPassword.replaceAll("١", "1");
        normalizedPassword = normalizedPassword.replaceAll("٢", "2");
        normalizedPassword = normalizedPassword.replaceAll("٣", "3");
        normalizedPassword = normalizedPassword.replaceAll("٤", "4");
        normalizedPassword = normalizedPassword.replaceAll("٥", "5");
        normalizedPassword = normalizedPassword.replaceAll("٦", "6");
        normalizedPassword = normalizedPassword.replaceAll("٧", "7");
        normalizedPassword = normalizedPassword.replaceAll("٨", "8");
        normalizedPassword = normalizedPassword.replaceAll("٩", "9");

        // Sent form-encoded rather than as JSON, with grant type password and a fixed scope list.
        // No Authorization header is attached, because no token exists at this point.
        RequestBody body = new FormBody.Builder()
                .add("grant_type", "password")
                .add("username", normalizedUserName)
                .add("password", normalizedPassword)
                .add("scope", "encdcms openid custom.profile")
                .build();

        try {
            // Uses the POST_Request overload without an authorization argument, like the
            // registration and password-reset calls further down.
            mRequestManager.POST_Request(getUrl("connect/Token"), body, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();

                        // All three token fields are read before anything is stored. A reply
                        // missing any of them throws JSONException and leaves the previously saved
                        // preferences untouched.
                        String accessToken = obj.getString("access_token");
                        String tokenType = obj.getString("token_type");
                        String expiresIn = obj.getString("expires_in");

                        // card_number keeps the digit-normalized name, not the raw input, so "١٢٣"
                        // is stored as "123".
                        mySharedPreferences.SetStringPreferences("card_number", finalUserName);
                        mySharedPreferences.SetStringPreferences("access_token", accessToken);
                        mySharedPreferences.SetStringPreferences("token_type", tokenType);
                        mySharedPreferences.SetStringPreferences("expires_in", expiresIn);
                        // Written after the token values, so the flag only becomes true once a
                        // complete token set has been saved.
                        mySharedPreferences.SetBooleanPreferences("isLoggedIn", true);

                        serverResponse.setData(obj);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("loginFailedException", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("loginFailed", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    // No null check is made here, so the caller's listener is always invoked on
                    // failure.
                    responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches the field list with isApp=true and passes the "result" array to parseCountryJson.
     * There is no has() check, so a reply without a "result" array makes getJSONArray throw and
     * the caller gets a failure instead.
     */
    public void getCountryField(final ResponseListener responseListener) {
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Fields?isApp=true"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getCountryField", obj.toString());

                        JSONArray result = obj.getJSONArray("result");
                        // Typed as Object so that whatever collection the parser returns can be
                        // stored in the ServerResponse without a cast.
                        Object countryObjectArrayList = parserManager.parseCountryJson(result);

                        serverResponse.setData(countryObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getCountryField", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getCountryField", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    // The listener is null-checked on this path, unlike the outer catch below.
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Same flow as getCountryField, but against api/Fields/countries and with a different parser
     * for the "result" array. Both methods log under the getCountryField tag.
     */
    public void getAllCountryField(final ResponseListener responseListener) {
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Fields/countries"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getCountryField", obj.toString());

                        JSONArray result = obj.getJSONArray("result");
                        // The parsed list replaces the raw reply before forwarding, so callers
                        // never see the JSON for this endpoint.
                        Object idAndTitleObjectList = parserManager.parseNonBratetixCountryJson(result);

                        serverResponse.setData(idAndTitleObjectList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getCountryField", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getCountryField", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Lists the clinics for one country. The id is formatted with %s, so countryId 5 yields
     * "api/Fields/5/Clinics?isApp=true" under the API root.
     */
    public void getHealthCenter(int countryId, final ResponseListener responseListener) {
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);
        String url = String.format("api/Fields/%s/Clinics?isApp=true", countryId);

        try {
            mRequestManager.GET_Request(getApiUrl(url), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getHealthCenter", obj.toString());

                        JSONArray result = obj.getJSONArray("result");
                        // A missing or non-array "result" throws at getJSONArray above, before
                        // this parser runs, and becomes a failure, as in getCountryField.
                        Object healthCenterObjectArrayList = parserManager.parseHealthCenterJson(result);

                        serverResponse.setData(healthCenterObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Resolves under the identity root through getUrl rather than getApiUrl. For example,
     * healthCenterId 7 requests BASE_URL + "api/Center/7/HealthTeams" with the stored
     * authorization header.
     */
    public void getHealthTeam(int healthCenterId, final ResponseListener responseListener) {

        String url = String.format("api/Center/%s/HealthTeams", healthCenterId);
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getUrl(url), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getHealthTeam", obj.toString());

                        JSONArray result = obj.getJSONArray("result");
                        // The parsed team list replaces the raw JSON before forwarding. A reply
                        // without a "result" array fails at getJSONArray.
                        Object healthTeamObjectArrayList = parserManager.parseHealthTeamJson(result);

                        serverResponse.setData(healthTeamObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthTeam", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Posts a login id and password for validation without an Authorization header, so it can run
     * before any login has stored a token.
     */
    public void AccountValidateRequest(String loginId, String pass, final ResponseListener responseListener) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("LoginID", loginId);
        jsonBody.addProperty("Password", pass);

        // A media type of application/json with the Gson string as the body, as in every other
        // JSON post in this class.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/app/PatientUserProfile/Validate"), requestBody, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        // Reassigning the data to itself leaves it exactly as the request manager
                        // produced it. No cast is made, so no type check happens before
                        // forwarding.
                        serverResponse.setData(serverResponse.getData());

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("registerNewUser", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("registerNewUser", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Creates a patient account from the login id, the password, three security answers and a
     * health center id. The center id travels as a JSON string, not a number, and no token is
     * sent.
     */
    public void registerNewUser(String loginId, String healthCenterId, String password, String question1, String question2, String question3, final ResponseListener responseListener) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("LoginID", loginId);
        jsonBody.addProperty("Password", password);
        jsonBody.addProperty("SecurityAnswer1", question1);
        jsonBody.addProperty("SecurityAnswer2", question2);
        jsonBody.addProperty("SecurityAnswer3", question3);
        jsonBody.addProperty("HealthCenterId", healthCenterId);

        // addProperty with String arguments quotes every value, so the server receives six string
        // properties.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/app/PatientUserProfile"), requestBody, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        serverResponse.setData(serverResponse.getData());

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("registerNewUser", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("registerNewUser", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    public void getContentRequest(int page, final ResponseListener responseListener) {

        // The page number is appended as text, so page 3 requests
        // "api/educationalMaterial/page/3"; negative numbers are appended the same way.
        String url = "api/educationalMaterial/page/" + page;
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl(url), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        // Defaults to an empty ArrayList, so callers get an empty list rather than
                        // null when "result" is absent or is an empty array.
                        Object contentObjectArrayList = new ArrayList<>();
                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // The parser only runs for a non-empty array, so an empty page never
                            // reaches parseENCDContentObjectJson.
                            if (result.length() != 0) {
                                contentObjectArrayList = parserManager.parseENCDContentObjectJson(result);
                            }
                        }

                        serverResponse.setData(contentObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            // Here the outer failure path also checks the listener for null, unlike most other
            // methods.
            if (responseListener != null)
                responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Loads the family profile. When "result" exists it is parsed even if the array is empty; when
     * it is absent, the empty default list is sent.
     */
    public void getFamilyProfileRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/FamilyProfile"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        Object contentObjectArrayList = new ArrayList<>();
                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // parseCardDataObjectJson is the same card parser used by the patient
                            // history, follow-up, lab history, risk and complication requests
                            // below.
                            contentObjectArrayList = parserManager.parseCardDataObjectJson(result);
                        }

                        serverResponse.setData(contentObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Same shape as the family profile call, but it uses parseCardItemsObjectJson on the personal
     * file reply.
     */
    public void getPersonalProfileRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/personalinfo/personalfile"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        Object contentObjectArrayList = new ArrayList<>();
                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // There is no length check before parsing, so an empty "result" array
                            // goes to the parser as well.
                            contentObjectArrayList = parserManager.parseCardItemsObjectJson(result);
                        }

                        serverResponse.setData(contentObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Reads images/<name>.jpg from the app's private storage and shows it in imageView. A missing
     * file raises FileNotFoundException, which is printed and leaves the view unchanged. A file
     * that BitmapFactory cannot decode yields null, which clears the view.
     */
    public void loadImageFromStorage(ImageView imageView, String name) {
        try {
            ContextWrapper cw = new ContextWrapper(mContext);
            // getDir returns the same private directory that saveToInternalStorage writes to,
            // creating it when it does not exist yet.
            File directory = cw.getDir("images", Context.MODE_PRIVATE);
            // The ".jpg" suffix is added here, so name must be given without an extension, exactly
            // as passed to saveToInternalStorage.
            File file = new File(directory, name + ".jpg");
            FileInputStream stream = new FileInputStream(file);
            // BitmapFactory detects the format from the bytes themselves, so the PNG data written
            // by saveToInternalStorage decodes despite the .jpg name.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            imageView.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the picture at picturePath through CameraHelper and writes it to
     * images/<name>.jpg in private storage. The return value is the directory path, not the file
     * path, so reaching the file needs name + ".jpg" appended, as loadImageFromStorage does.
     */
    public String saveToInternalStorage(String picturePath, String name) {

        ContextWrapper cw = new ContextWrapper(mContext);
        // Private "images" directory of the app
        File directory = cw.getDir("images", Context.MODE_PRIVATE);
        // Create the directory if missing
        if (!directory.exists()) {
            // getDir has already created the directory, so this branch only runs if that creation
            // did not take effect; the result of mkdir is ignored.
            directory.mkdir();
        }
        // Target image file
        File imageFile = new File(directory, name + ".jpg");

        // Declared outside the try block so the finally block can close whatever stream was
        // opened.
        FileOutputStream fos = null;
        try {
            // Opening the stream creates or truncates the target file before any image data is
            // produced.
            fos = new FileOutputStream(imageFile);

            // CameraHelper receives the source path and the value 100. The bitmap is then written
            // as PNG, a lossless format for which the quality argument has no effect, so the
            // stored bytes are PNG whatever the extension says.
            Bitmap bitmap = CameraHelper.compressImage(picturePath, 100);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            // Any failure is only printed and the directory path is still returned, so a returned
            // value does not show that the file was written.
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so the stream is released whether or not compression
            // succeeded. A close failure is printed as well.
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return directory.getAbsolutePath();
    }

    /**
     * Uploads an image as multipart form data to the identity root's upload endpoint. The file is
     * first decoded, passed through RotateImage and re-stored with ENCDUtil.storeImage; if that
     * yields null, the original file is sent instead. The caller receives the first string in the
     * reply's "result" array, or "" when there is none.
     */
    public void uploadFileRequest(File file, final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        RotateImage rotateImage = new RotateImage();

        // getOrientationCorrectedPhoto receives both the decoded bitmap and the original path. Its
        // result is written to a new file by ENCDUtil.storeImage using this manager's context.
        File correctedFile = ENCDUtil.storeImage(rotateImage.getOrientationCorrectedPhoto(myBitmap, file.getPath()), mContext);
        File finalFile;
        // Falls back to the untouched original when storeImage returns null, so the upload is
        // still attempted.
        if (correctedFile != null) {
            finalFile = correctedFile;
        } else {
            finalFile = file;
        }

        final MultipartBody.Builder builder = new MultipartBody.Builder();
        // Adds a single form part named "images" with the fixed file name image.jpg. Its bytes
        // come straight from finalFile, labelled with the text/plain media type.
        builder.setType(MultipartBody.FORM)
                .addFormDataPart("images", "image.jpg", RequestBody.create(MediaType.parse("text/plain"), finalFile));

        MultipartBody uploadBody = builder.build();

        try {
            // Uses the POST_Request overload that takes an authorization argument, so the stored
            // token pair is sent with the upload.
            mRequestManager.POST_Request(getUrl("api/Helper/UploadFile"), uploadBody, authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();

                        String fileUrl = "";
                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            if (result.length() != 0) {
                                // Only the first array entry is used: a result of ["u1","u2"]
                                // delivers "u1", while an empty or missing array delivers "".
                                fileUrl = result.getString(0);
                            }
                        }

                        serverResponse.setData(fileUrl);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("uploadFileRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("uploadFileRequest", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches appointments. The empty-list default and the skipping of empty arrays match
     * getContentRequest, with parseAppointmentObjectJson doing the conversion.
     */
    public void getAppointmentRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Appointments"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getPostNatalDataRequest", obj.toString());

                        Object cardDataObjectArrayList = new ArrayList<>();
                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            if (result.length() != 0) {
                                // Runs only for a non-empty array; otherwise the caller receives
                                // the empty ArrayList created above.
                                cardDataObjectArrayList = parserManager.parseAppointmentObjectJson(result);
                            }
                        }

                        serverResponse.setData(cardDataObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthTeam", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        Log.i("serverResponse", errorResponse.toString());
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Sets a new password using a reset code, without an Authorization header. The same pass value
     * fills both Password and ConfirmPassword, so the confirmation sent always equals the
     * password, and any comparison with a separately typed confirmation happens outside this
     * method.
     */
    public void ResetPasswordFromLoginRequest(String code, String loginId, String pass, final ResponseListener responseListener) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("LoginID", loginId);
        jsonBody.addProperty("Password", pass);
        jsonBody.addProperty("ConfirmPassword", pass);
        jsonBody.addProperty("Code", code);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/app/PatientUserProfile/ResetMyPassword"), requestBody, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        // The reply must be a JSON object to pass this cast; it is forwarded
                        // unchanged.
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("loginSuccess", obj.toString());

                        serverResponse.setData(obj);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("registerNewUser", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("registerNewUser", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Posts three security answers for a login id without a token. The reply data is forwarded
     * untouched, so its type is whatever the request manager produced.
     */
    public void checkSecurityAnswers(String loginId, String answer1, String answer2, String answer3, final ResponseListener responseListener) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("LoginID", loginId);
        jsonBody.addProperty("SecurityAnswer1", answer1);
        jsonBody.addProperty("SecurityAnswer2", answer2);
        jsonBody.addProperty("SecurityAnswer3", answer3);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/app/PatientUserProfile/CheckSecurityAnswers"), requestBody, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        // No cast is made here, so a success reply of any type reaches the caller.
                        // Only an exception thrown by the caller's own handler leads to the
                        // failure path.
                        serverResponse.setData(serverResponse.getData());

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("registerNewUser", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("registerNewUser", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Sends a failure with error code "0" and no message, and does nothing when the listener is
     * null. setErrorCode returns the ServerResponse, which allows the response to be built and
     * passed in one expression.
     */
    public void showGeneralErrorIfNotNull(final ResponseListener responseListener) {
        if (responseListener != null)
            responseListener.onFailedResponse(new ServerResponse().setErrorCode("0"));
    }

    /**
     * Fetches the patient history. When "result" is present it goes through the same card-data
     * parser as the family profile; otherwise the empty default list is sent.
     */
    public void getPatientHistoryRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/PersonalInfo/PatientHistory"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        Object contentObjectArrayList = new ArrayList<>();
                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // Parsed without a length check, so an empty array is handed to the
                            // parser as well.
                            contentObjectArrayList = parserManager.parseCardDataObjectJson(result);
                        }

                        serverResponse.setData(contentObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches the follow-up visit list. This method has no default value: when "result" is
     * missing, the data is left as the raw JSONObject, so the caller may receive either the parsed
     * list or the unparsed reply.
     */
    public void getPatientVisitsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/FollowUpVisit"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // parseListDataObjectJson is the parser shared by the visit, annual
                            // lab, specialist, foot care, medicine and self-assessment lists in
                            // this class.
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Annual lab history, handled like getPatientVisitsRequest, including passing on the raw
     * JSONObject when "result" is absent.
     */
    public void getAnnualLabHistoryRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/AnnualLabHistory"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // A "result" that is present but not an array makes getJSONArray
                            // throw, and the caller gets a failure with that message.
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches the last follow-up visit and parses it with the card-data parser, not the list
     * parser used for the full visit list.
     */
    public void getLastFollowUpRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/FollowUpVisit/LastFollowUpVisit"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // The card parser always receives an array, even though this endpoint
                            // returns a single latest visit; getJSONArray fails if "result" is an
                            // object.
                            serverResponse.setData(parserManager.parseCardDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Follow-up lab history through the card-data parser. An absent "result" leaves the raw reply
     * as the data.
     */
    public void getLabHistoryRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/FollowUpLabHistory"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseCardDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Risk factors, with the same card-data handling as getLastFollowUpRequest against
     * api/RiskFactor.
     */
    public void getRiskFactorsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/RiskFactor"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            // The parsed cards replace the reply only inside this branch, so the
                            // caller must handle both the parsed value and a raw JSONObject.
                            serverResponse.setData(parserManager.parseCardDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Early complications through the card-data parser. A "result" that is present but not an
     * array makes getJSONArray throw and becomes a failure.
     */
    public void getEarlyComplicationsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/EarlyComplications"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseCardDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Late complications, with the same flow as the early list but against api/LateComplications.
     */
    public void getLateComplicationsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/LateComplications"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseCardDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Cardiologist records go through the list parser. Like its neighbours, this method forwards
     * the raw JSONObject when "result" is missing.
     */
    public void getCardioLogistRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Cardiologist"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Foot care records, with the same list-parser flow and raw-reply fallback as the cardiologist
     * request.
     */
    public void getFootCareRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/FootCare"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fundoscopy records, handled exactly like foot care apart from the path.
     */
    public void getFundoscopyRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Fundoscopy"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Ophthalmologist records through the list parser. The path spells the endpoint differently
     * from the method name, so searches should use both spellings.
     */
    public void getOphthomologistRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Ophthalmologist"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Master medicine records through the list parser. getMasterMedicinesListRequest below reads a
     * different path and turns it into Treatment objects.
     */
    public void getMasterMedicinesRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/MasterMedicine"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Downloads the medicine list, fills in each Treatment for local reminders and saves the list
     * through RealmController before setting it as the response data. userName comes from
     * preferences written by getUserInfo, so that call needs to have run first, or every treatment
     * gets "" as its user name.
     */
    public void getMasterMedicinesListRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("/api/MasterMedicine/List"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            ArrayList<Treatment> treatments = parserManager.parseTreatmentListJson(result);
                            // Read once before the loop, so every treatment in this reply gets the
                            // same stored name.
                            String userName = mySharedPreferences.GetStringPreferences("userName", "");
                            for (Treatment treatment : treatments ) {
                                treatment.setUserName(userName);
                                // Every downloaded treatment starts with its reminder switched on,
                                // whatever the dose text says.
                                treatment.setReminder(true);
                                try {
                                    // The reminder count is the text between the first and second
                                    // "x" of the lower-cased daily dose: "1x3" gives 3, "2X2"
                                    // gives 2 and "1x2x3" gives 2. A dose without that part throws
                                    // ArrayIndexOutOfBoundsException, and a non-numeric part
                                    // throws NumberFormatException. Both are swallowed, which
                                    // leaves that treatment's count as it was.
                                    int reminderCount = Integer.parseInt(treatment.getDailyDose().toLowerCase().split("x")[1]);
                                    treatment.setReminderCount(reminderCount);
                                } catch (Exception e) {}

                            }
                            // Saved after every treatment has been updated, so the stored copies
                            // carry the user name and reminder fields.
                            RealmController.getInstance().saveTreatmentListObjects(treatments);
                            serverResponse.setData(treatments);
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
        }
    }

    /**
     * Prescribed medicines through the list parser, with the raw reply passed on when "result" is
     * absent.
     */
    public void getMedicinesPrescribedRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/MedicinesPrescribed"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Latest prescription only, handled exactly like the full prescribed list apart from the path.
     */
    public void getLastMedicinesRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/MedicinesPrescribed/LastMedicinesPrescribed"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches contact details. They are parsed and saved through RealmController only when the
     * array is non-empty; otherwise this method saves nothing and sends an empty list.
     */
    public void getContactUsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/fields/contactus"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        ArrayList<ContactObject> contactObjectArrayList = new ArrayList<>();

                        Log.i("getHealthCenter", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            if (result.length() != 0) {
                                // The typed list variable lets the same list be saved and
                                // forwarded without a cast.
                                contactObjectArrayList = parserManager.parseContactJson(result);
                                RealmController.getInstance().saveContactObjects(contactObjectArrayList);
                            }
                        }

                        serverResponse.setData(contactObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Searches the FAQ. keyword must be non-null, and an empty keyword omits the keyword
     * parameter. Uri.encode escapes the keyword, so "foot care" becomes "foot%20care".
     */
    public void getPopularQuestionsRequest(final ResponseListener responseListener, String keyword, int page) {
        String url;

        if (keyword.isEmpty()) {
            url = "api/FAQ?isApp=true";
        } else {
            url = "api/FAQ?isApp=true&keyword=" + Uri.encode(keyword);
        }
        // pageIndex is always appended, so page 2 adds "&pageIndex=2" whether or not a keyword is
        // present.
        url = url + "&pageIndex=" + page;

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl(url), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        PopularQuestionsResponse questionsResponse = null;

                        Log.i("getHealthCenter", obj.toString());

                        if (obj.has("result")) {
                            // The string form of "result" serves as an emptiness test. An empty
                            // string skips parsing and sends null data, while an object is fetched
                            // again with getJSONObject; any other value there throws and becomes a
                            // failure.
                            String result = obj.getString("result");
                            if (result.length() != 0) {
                                JSONObject jsonResult = obj.getJSONObject("result");
                                questionsResponse = parserManager.parsePopularQuestionsJson(jsonResult);
                                // The parsed page's items are saved through RealmController before
                                // forwarding. A parser returning null would throw here and reach
                                // the caller as a failure.
                                RealmController.getInstance().savePopularQuestionsObjects(questionsResponse.getData());
                            }
                        }

                        serverResponse.setData(questionsResponse);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches the signed-in user's own questions. When the array is non-empty they are parsed and
     * saved through RealmController; otherwise an empty list is sent and nothing is saved.
     */
    public void getMyQuestionsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/questionAndAnswer/MyQuestions"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        ArrayList<MyQuestionObject> myQuestionObjectArrayList = new ArrayList<>();

                        Log.i("getHealthCenter", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            if (result.length() != 0) {
                                // Parsed only when at least one question exists, so an empty reply
                                // leaves the saved questions as they were.
                                myQuestionObjectArrayList = parserManager.parseMyQuestionsJson(result);
                                RealmController.getInstance().saveMyQestionsObjects(myQuestionObjectArrayList);
                            }
                        }

                        serverResponse.setData(myQuestionObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Posts a single "question" property with the stored authorization header and forwards the
     * reply object unchanged.
     */
    public void sendNewQuestion(String question, final ResponseListener responseListener) {
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("question", question);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/questionAndAnswer"), requestBody, authorization, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("loginSuccess", obj.toString());

                        serverResponse.setData(obj);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("loginFailedException", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("loginFailed", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    // This failure path calls the listener without a null check, unlike the
                    // success path above.
                    responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches health tips page by page without a token. Both branches append the same parameters,
     * so page 2 with pageSize 10 adds "&pageIndex=2&pageSize=10", and page -1 adds
     * "&pageIndex=-1&pageSize=10".
     */
    public void getHealthTipsRequest(String keyword, int page, int pageSize, final ResponseListener responseListener) {
        String url;
        if (keyword.isEmpty()) {
            // The keyword rules match getPopularQuestionsRequest: it must be non-null, an empty
            // keyword drops the parameter, and any other keyword is URI-encoded.
            url = "api/EducationalMaterial?applicationPage=18&isApp=true";
        } else {
            url = "api/EducationalMaterial?applicationPage=18&isApp=true&keyword=" + Uri.encode(keyword);
        }

        if(page>-1){
            url = url + "&pageIndex=" + page + "&pageSize=" + pageSize;
        }else
            url = url + "&pageIndex=" + page + "&pageSize=" + pageSize;

        Log.i("pageIndex",url);
        // Health tips are requested without authorization
        String authorization = null;

        try {
            mRequestManager.GET_Request(getApiUrl(url), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        HealthTipsResponse healthTipsResponse = null;

                        Log.i("getHealthCenter", obj.toString());

                        if (obj.has("result")) {
                            String result = obj.getString("result");
                            if (result.length() != 0) {
                                JSONObject jsonResult = obj.getJSONObject("result");

                                // filteredCount is required. If it is missing, getInt throws
                                // before parsing and the caller gets a failure with no tips.
                                int filteredCount = jsonResult.getInt("filteredCount");
                                Log.i("filteredCount",""+filteredCount);

                                // The total is stored as FilterCount, so other code can read it
                                // later without keeping this response.
                                mySharedPreferences.SetIntPreferences("FilterCount",filteredCount);

                                healthTipsResponse = parserManager.parseHealthTipsJson(jsonResult);
                                // The page's tips are saved through RealmController after parsing,
                                // in the same order as the popular questions.
                                RealmController.getInstance().saveHealthTipsObjects(healthTipsResponse.getData());
                            }
                        }

                        serverResponse.setData(healthTipsResponse);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches the signed-in user's details from the identity root. An empty JSON object yields
     * null data and stores nothing.
     */
    public void getUserInfo(final ResponseListener responseListener) {
        String url = "connect/userinfo";
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getUrl(url), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        UserinfoObject userinfoObject = null;

                        Log.i("getUserInfo", obj.toString());

                        // length() counts top-level keys, so "{}" skips parsing while any
                        // non-empty object is handed to parseUserInfoJson.
                        if (obj.length() != 0) {
                            userinfoObject = parserManager.parseUserInfoJson(obj);
                        }

                        if (userinfoObject != null) {
                            // Stores the name, patient type, role and user id for later calls. The
                            // stored name is what getMasterMedicinesListRequest stamps onto each
                            // treatment.
                            mySharedPreferences.SetStringPreferences("userName", userinfoObject.getName());
                            mySharedPreferences.SetIntPreferences("PatientType", userinfoObject.getPatientType());
                            mySharedPreferences.SetStringPreferences("Role", userinfoObject.getRole());
                            mySharedPreferences.SetStringPreferences("userID", userinfoObject.getUserId());

                            // Tags this device's OneSignal push subscription with the key "user"
                            // set to the user id.
                            OneSignal.sendTag("user", userinfoObject.getUserId());
                        }

                        serverResponse.setData(userinfoObject);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Registers a user from a body the caller assembles in full. Nothing here adds, checks or
     * renames fields, and no token is attached.
     */
    public void registerNonBratetixNewUser(JsonObject jsonBody, final ResponseListener responseListener) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/app/PatientUserProfile/NonBratetix"), requestBody, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        serverResponse.setData(serverResponse.getData());

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("registerNewUser", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("registerNewUser", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Fetches notifications. When "result" is absent or an empty string, the data is null rather
     * than an empty list.
     */
    public void getNotificationsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Message/Notifications"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Object notificationObjectArrayList = null;

                        Log.i("getHealthCenter", obj.toString());

                        if (obj.has("result")) {
                            String result = obj.getString("result");
                            if (result.length() != 0) {
                                JSONArray notificationArray = obj.getJSONArray("result");
                                // "result" is re-read as an array here, so a non-empty non-array
                                // value throws and becomes a failure.
                                notificationObjectArrayList = parserManager.parseNotificationsJson(notificationArray);
                            }
                        }

                        serverResponse.setData(notificationObjectArrayList);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Delivers the notification count as an int, or 0 when "result" is absent or an empty string.
     * A non-numeric result makes getInt throw and becomes a failure.
     */
    public void getNotificationsCountRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/Message/NotificationsCount"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        int count = 0;

                        if (obj.has("result")) {
                            String result = obj.getString("result");
                            if (result.length() != 0) {
                                count = obj.getInt("result");
                            }
                        }

                        // The count is boxed into an Integer, so callers cast the data to Integer,
                        // not JSONObject.
                        serverResponse.setData(count);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Marks one notification as read with a PUT whose JSON body is empty; id 12 targets
     * "api/Message/MarkAsRead/12".
     */
    public void markNotificationAsReadRequest(int id, final ResponseListener responseListener) {

        String url = "api/Message/MarkAsRead/" + id;
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);
        // An empty string with a JSON media type, so the PUT carries no content.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), "");


        try {
            mRequestManager.PUT_Request(getApiUrl(url), requestBody, authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();

                        Log.i("Message/MarkAsRead", obj.toString());
                        // The data is cleared to null, so the caller learns only that the call
                        // succeeded. The cast above still rejects a reply that is not a JSON
                        // object.
                        serverResponse.setData(null);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getHealthCenter", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Requests a password reset by email without a token. The single "Email" property is posted
     * and the reply object is forwarded unchanged.
     */
    public void nonBratetixForgetPasswordRequest(String email, final ResponseListener responseListener) {
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("Email", email);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/app/PatientUserProfile/NonBRATETIXForgotPassword"), requestBody, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("loginSuccess", obj.toString());

                        serverResponse.setData(obj);

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("registerNewUser", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("registerNewUser", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Sends an authorized GET for the latest self-monitoring record. Failures are logged and
     * forwarded to the caller when a listener is given.
     */
    public void newSelfAssessmentRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/userProfile/lastSelfMonitoring"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {

                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthCenter", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Posts a caller-built assessment body with the stored authorization header and forwards the
     * reply data unchanged.
     */
    public void sendNewSelfAssessment(JsonObject jsonBody, final ResponseListener responseListener) {
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        try {
            mRequestManager.POST_Request(getApiUrl("api/SelfMonitoring/Assessment"), requestBody, authorization, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        // No cast is made, so the reply reaches the caller in whatever form the
                        // request manager produced.
                        serverResponse.setData(serverResponse.getData());

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("registerNewUser", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("registerNewUser", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Lists self-assessments from the same path that sendNewSelfAssessment posts to, using the
     * list parser and falling back to the raw reply when "result" is absent.
     */
    public void getselfAssessmentsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/SelfMonitoring/Assessment"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject obj = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", obj.toString());

                        if (obj.has("result")) {
                            JSONArray result = obj.getJSONArray("result");
                            serverResponse.setData(parserManager.parseListDataObjectJson(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Deletes one assessment by id; for example, 4 targets "api/SelfMonitoring/Assessment/4". The
     * null argument is passed as DELETE_Request's third parameter.
     */
    public void deleteSelfAssessmentsRequest(int id, final ResponseListener responseListener) {
        String url = "api/SelfMonitoring/Assessment/" + id;
        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.DELETE_Request(getApiUrl(url), authorization, null, new ResponseListener() {

                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        // The reply is forwarded without any parsing or logging, so its data type
                        // is whatever the request manager produced.
                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

    /**
     * Chart data arrives as a JSON object under "result" rather than an array, so getJSONObject is
     * used and the object goes to parseChartsResponse. An array there would throw and become a
     * failure.
     */
    public void getChartsRequest(final ResponseListener responseListener) {

        String accessToken = mySharedPreferences.GetStringPreferences("access_token", "");
        String authorization = String.format("%s %s", mySharedPreferences.GetStringPreferences("token_type", ""), accessToken);

        try {
            mRequestManager.GET_Request(getApiUrl("api/SelfMonitoring/Charts"), authorization, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse serverResponse) {
                    try {
                        JSONObject contentObject = (JSONObject) serverResponse.getData();
                        Log.i("getContentRequest", contentObject.toString());

                        if (contentObject.has("result")) {
                            JSONObject result = contentObject.getJSONObject("result");
                            // The parsed charts replace the reply only when "result" exists;
                            // otherwise the raw JSONObject is forwarded as the data.
                            serverResponse.setData(parserManager.parseChartsResponse(result));
                        }

                        if (responseListener != null)
                            responseListener.onSuccessResponse(serverResponse);

                    } catch (Exception e) {
                        Log.i("getContentRequest", e.getMessage());
                        ServerResponse errorResponse = new ServerResponse();
                        errorResponse.setErrorMsg(e.getMessage());
                        if (responseListener != null)
                            responseListener.onFailedResponse(errorResponse);
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse serverResponse) {
                    Log.i("getHealthTeam", serverResponse.toString());
                    super.onFailedResponse(serverResponse);
                    if (responseListener != null)
                        responseListener.onFailedResponse(serverResponse);
                }
            });
        } catch (Exception e) {
            ServerResponse serverResponse = new ServerResponse();
            serverResponse.setErrorMsg(e.getMessage());
            responseListener.onFailedResponse(serverResponse);
        }
    }

}
