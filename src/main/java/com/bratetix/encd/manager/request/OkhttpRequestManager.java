package com.bratetix.encd.manager.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends HTTP requests asynchronously and reports each outcome to its listener on the main thread.
 * A 2xx reply gives its body as a JSONObject (an empty body as an empty one) and its "message", if
 * any, as message. Any other reply gives the HTTP status as error code and the server's message
 * ("error", else "message", else the raw body) as error message; a network failure gives the
 * exception's message.
 */
public class OkhttpRequestManager {

    private static OkhttpRequestManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkhttpRequestManager() {
    }

    public static synchronized OkhttpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new OkhttpRequestManager();
        }
        return instance;
    }

    /**
     * auth is the whole Authorization header value, or null to send none.
     */
    public void GET_Request(String url, String auth, ResponseListener listener) {
        send(newBuilder(url, auth).get().build(), listener);
    }

    public void POST_Request(String url, RequestBody body, ResponseListener listener) {
        POST_Request(url, body, null, listener);
    }

    public void POST_Request(String url, RequestBody body, String auth, ResponseListener listener) {
        send(newBuilder(url, auth).post(body).build(), listener);
    }

    public void PUT_Request(String url, RequestBody body, String auth, ResponseListener listener) {
        send(newBuilder(url, auth).put(body).build(), listener);
    }

    /**
     * body may be null for a DELETE without a body.
     */
    public void DELETE_Request(String url, String auth, RequestBody body, ResponseListener listener) {
        send(newBuilder(url, auth).delete(body).build(), listener);
    }

    private Request.Builder newBuilder(String url, String auth) {
        Request.Builder builder = new Request.Builder().url(url);
        if (auth != null) {
            builder.header("Authorization", auth);
        }
        return builder;
    }

    private void send(Request request, final ResponseListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ServerResponse serverResponse = new ServerResponse();
                serverResponse.setErrorMsg(e.getMessage());
                mainHandler.post(() -> listener.onFailedResponse(serverResponse));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ServerResponse serverResponse = new ServerResponse();
                boolean success = false;
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                        serverResponse.setData(json);
                        // Screens that confirm a change (e.g. the password) show the server's message.
                        serverResponse.setErrorMsg(json.optString("message"));
                        success = true;
                    } else {
                        serverResponse.setErrorCode(String.valueOf(response.code()));
                        serverResponse.setErrorMsg(errorMessage(body));
                    }
                } catch (Exception e) {
                    serverResponse.setErrorCode(String.valueOf(response.code()));
                    serverResponse.setErrorMsg(e.getMessage());
                } finally {
                    response.close();
                }
                final boolean isSuccess = success;
                mainHandler.post(() -> {
                    if (isSuccess) {
                        listener.onSuccessResponse(serverResponse);
                    } else {
                        listener.onFailedResponse(serverResponse);
                    }
                });
            }
        });
    }

    /**
     * The "error" field (as the token endpoint sends), else "message", else the raw body.
     */
    private static String errorMessage(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.has("error")) {
                return json.getString("error");
            }
            if (json.has("message")) {
                return json.getString("message");
            }
        } catch (Exception ignored) {
            // not a JSON object: the raw body is the message
        }
        return body;
    }
}
