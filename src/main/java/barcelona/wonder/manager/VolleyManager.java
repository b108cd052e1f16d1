/*
 * Holds one Volley request queue shared across the app, created lazily on the first getInstance
 * call.
 */
package barcelona.wonder.manager;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyManager {

    private static VolleyManager instance = null;
    private RequestQueue mRequestQueue;


    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * Synchronized so two first calls cannot build two queues; only the first caller's Activity is
     * used to create the queue, and later arguments are ignored.
     */
    public static synchronized VolleyManager getInstance(Activity context) {
        if (instance == null) {
            instance = new VolleyManager();
            instance.mRequestQueue = Volley.newRequestQueue(context);
        }
        return instance;
    }

}
