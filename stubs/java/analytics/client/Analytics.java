// Stand-in for analytics.client.Analytics, an analytics client that no served library provides.
// get(Context) gives the one client; start() only records in the log that tracking started.
package analytics.client;

import android.content.Context;
import android.util.Log;

public class Analytics {

    private static Analytics instance;

    private final Context context;

    private Analytics(Context context) {
        this.context = context;
    }

    public static synchronized Analytics get(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        Log.d("Analytics", "Started for " + context.getPackageName());
    }
}
