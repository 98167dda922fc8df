package com.bratetix.encd.TTS;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the speech service: POSTs SSML with the key and the output format, and gets the audio
 * back. Its address is the Java system property encd.tts.url, by default the service on this
 * machine.
 */
public class TtsServiceClient {

    private static final String DEFAULT_URL = "http://127.0.0.1:8089/tts/v1";
    private static final MediaType SSML = MediaType.parse("application/ssml+xml");

    private final String apiKey;
    private final OkHttpClient client = new OkHttpClient();

    public TtsServiceClient(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * Blocks until the service answers, so it must run off the main thread. Returns the audio as
     * raw 16 kHz 16-bit mono PCM, or null when the request fails.
     */
    public byte[] SpeakSSML(String ssml) {
        Request request = new Request.Builder()
                .url(System.getProperty("encd.tts.url", DEFAULT_URL))
                .header("X-Tts-Key", apiKey)
                .header("X-Output-Format", AudioOutputFormat.Raw16Khz16BitMonoPcm)
                // Bytes, so the content type is sent without an added charset.
                .post(RequestBody.create(SSML, ssml.getBytes(Charset.forName("UTF-8"))))
                .build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return response.isSuccessful() && body != null ? body.bytes() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
