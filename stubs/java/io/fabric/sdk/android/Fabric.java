// Stand-in for Fabric's io.fabric.sdk.android.Fabric (the Fabric SDK is not served here).
// with(Context, Kit...) only keeps the kits, so Crashlytics.getInstance() can find its kit.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits = new ArrayList<>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                singleton.kits.add(kit);
            }
            Log.d("Fabric", "Initialised with " + kits.length + " kit(s)");
        }
        return singleton;
    }

    /** The kit of the given type handed to with(), or null before with() ran. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (singleton != null) {
            for (Kit kit : singleton.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }
}
