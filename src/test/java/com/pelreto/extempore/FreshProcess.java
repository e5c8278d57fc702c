package com.pelreto.extempore;

import com.pelreto.extempore.utility.CommonUtils;

import java.lang.reflect.Field;

/**
 * Test support: CommonUtils keeps the last alert and progress dialog in statics, which outlive a
 * test (the app's process would not). A dialog left showing by an earlier test belongs to a looper
 * that is gone, and dismissing it makes CommonUtils drop every later alert. Forgets them, as a new
 * process starts without them.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void forgetDialogs() throws Exception {
        for (String name : new String[] {"alertDialog", "progressDialog"}) {
            Field field = CommonUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
