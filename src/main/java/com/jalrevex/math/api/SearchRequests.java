package com.jalrevex.math.api;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.jalrevex.math.JalrevexApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The server's requests. Each factory builds a Volley request whose listener gets the answer as
 * a JSONObject; the caller adds it to {@link #getRequestQueue()}. The base URL is read on each
 * request from the system property jalrevex.api.base.
 */
public final class SearchRequests {

    private static final SearchRequests INSTANCE = new SearchRequests();

    private RequestQueue requestQueue;

    private SearchRequests() {
    }

    public static SearchRequests getInstance() {
        return INSTANCE;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(JalrevexApplication.getInstance());
        }
        return requestQueue;
    }

    /** Banners for a grade (null: all grades). */
    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> createBannerRequest(String grade, L listener) {
        return get("api/banners", listener, "grade", grade);
    }

    /** Compositions matching a key and the grade/subject/words filters; pageIndex counts from 0. */
    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> newCompositionRequest(String key, String grade,
            String subject, String words, int pageIndex, int pageSize, L listener) {
        return get("api/compositions", listener, "key", key, "grade", grade, "subject", subject, "words", words,
                "page", String.valueOf(pageIndex), "size", String.valueOf(pageSize));
    }

    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> requestProvinces(L listener) {
        return get("api/provinces", listener);
    }

    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> requestCities(String provinceCode, L listener) {
        return get("api/cities", listener, "province", provinceCode);
    }

    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> requestDistricts(String cityCode, L listener) {
        return get("api/districts", listener, "city", cityCode);
    }

    /** Asks the server to send a code to the phone; changeMode when binding a new number. */
    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> requestAuthCode(String phone, boolean changeMode, L listener) {
        return get("api/authcode", listener, "phone", phone, "change", changeMode ? "1" : "0");
    }

    /** Signs in with the phone and its code; oldPhone is the number bound so far (may be null). */
    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> requestLogin(String phone, String code,
            double latitude, double longitude, String oldPhone, L listener) {
        return get("api/login", listener, "phone", phone, "code", code, "lat", String.valueOf(latitude),
                "lng", String.valueOf(longitude), "oldPhone", oldPhone);
    }

    /** Schools of a district; type 0 primary, 1 junior, 2 senior. */
    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> requestSchools(String areaCode, int type, L listener) {
        return get("api/schools", listener, "areaCode", areaCode, "type", String.valueOf(type));
    }

    /** Question search by keyword, or, with an image path, by POSTing the image's bytes. */
    public <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> newQuestionRequest(String keyword, String imagePath, L listener) {
        if (imagePath == null) {
            return get("api/questions", listener, "keyword", keyword);
        }
        return new JsonRequest(Request.Method.POST, url("api/questions"), imagePath, listener);
    }

    private <L extends Response.Listener<Object> & Response.ErrorListener> Request<?> get(String path, L listener, String... params) {
        return new JsonRequest(Request.Method.GET, url(path, params), null, listener);
    }

    /** The base URL plus path and the name/value pairs whose value is not null. */
    private static String url(String path, String... params) {
        Uri.Builder builder = Uri.parse(System.getProperty("jalrevex.api.base", "http://www.study-portal.example/"))
                .buildUpon().appendEncodedPath(path);
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.appendQueryParameter(params[i], params[i + 1]);
            }
        }
        return builder.build().toString();
    }

    /** A request answered with a JSONObject; with a file, the file's bytes are the body. */
    static final class JsonRequest extends Request<Object> {

        private final Response.Listener<Object> listener;
        private final String file;

        <L extends Response.Listener<Object> & Response.ErrorListener> JsonRequest(int method, String url, String file, L listener) {
            super(method, url, listener);
            this.listener = listener;
            this.file = file;
            setShouldCache(false);
        }

        @Override
        public String getBodyContentType() {
            return file == null ? super.getBodyContentType() : "application/octet-stream";
        }

        @Override
        public byte[] getBody() {
            if (file == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // Volley's dispatcher hands this to the error listener.
                throw new IllegalStateException("cannot read " + file, e);
            }
            return out.toByteArray();
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Object response) {
            listener.onResponse(response);
        }
    }
}
