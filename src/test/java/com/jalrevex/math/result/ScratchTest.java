package com.jalrevex.math.result;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalrevex.math.TestSupport;
import com.jalrevex.math.api.SearchRequests;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static class L implements Response.Listener<Object>, Response.ErrorListener {
        volatile Object got;
        public void onResponse(Object o) { got = o; System.out.println("RESP " + o); }
        public void onErrorResponse(VolleyError e) { got = e; System.out.println("ERR " + e + " " + (e.networkResponse == null ? null : e.networkResponse.statusCode)); }
    }
    @Test
    public void t() throws Exception {
        TestSupport.server();
        String base = System.getProperty("jalrevex.api.base");
        System.out.println("BASE " + base);
        System.setProperty("jalrevex.api.base", base + "/missing");
        L l = new L();
        com.android.volley.Request<?> r = SearchRequests.getInstance().newQuestionRequest("x", null, l);
        System.out.println("URL " + r.getUrl());
        SearchRequests.getInstance().getRequestQueue().add(r);
        long end = System.currentTimeMillis() + 20000;
        while (l.got == null && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("GOT " + l.got + " after " + (20000 - (end - System.currentTimeMillis())));
        System.setProperty("jalrevex.api.base", base);
    }
}
