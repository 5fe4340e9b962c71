package com.cyvalio.sdk.core.helper;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.Logger;
import com.cyvalio.sdk.core.user.Payload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a request body (JSON text) to the API server and returns the response body. Every
 * failure (no connection, a status other than 2xx, an empty body) gives null, which ApiRequester's
 * callers read as "no answer".
 */
public class HttpRequester {
    public static final String TAG = "HttpRequester";
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 20000;

    private static HttpRequester instance;
    public Context context;

    public HttpRequester(Context context) {
        this.context = context;
    }

    public static synchronized HttpRequester getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequester(context);
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Posts body as UTF-8 JSON; returns the response text, or null.
     */
    public String post(String url, String body) {
        byte[] data = postForBytes(url, body);
        if (data == null || data.length == 0) {
            return null;
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * As post, with the answer as a Payload: the response text as its name and the raw bytes as
     * its data; null when there is no answer.
     */
    public Payload postPayload(String url, String body) {
        byte[] data = postForBytes(url, body);
        if (data == null || data.length == 0) {
            return null;
        }
        Payload payload = new Payload();
        payload.setName(new String(data, StandardCharsets.UTF_8));
        payload.setData(data);
        return payload;
    }

    private byte[] postForBytes(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] out = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(out.length);
            OutputStream os = connection.getOutputStream();
            try {
                os.write(out);
            } finally {
                os.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Logger.e(TAG, "POST " + url + " -> HTTP " + status);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "POST " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
