/*
 * Checks the email rule in CommonUtils and the string, boolean and string-array preference helpers
 * in PrefsUtils, with a Robolectric activity as the context.
 */
package com.pelreto.extempore.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    @Test
    public void emailCheckAcceptsOnlyAWholeAddress() {
        // Plus tags, dots in the local part and several domain labels are accepted; null gives
        // false rather than an exception.
        assertTrue(CommonUtils.isValidEmail("olivia@example.com"));
        assertTrue(CommonUtils.isValidEmail("o.park+takes@mail.example.co"));
        assertFalse(CommonUtils.isValidEmail(null));
        assertFalse(CommonUtils.isValidEmail(""));
        // Rejected too: a domain without a dot, an address without @, and a trailing space.
        assertFalse(CommonUtils.isValidEmail("olivia@example"));
        assertFalse(CommonUtils.isValidEmail("olivia.example.com"));
        assertFalse(CommonUtils.isValidEmail("olivia@example.com "));
    }

    @Test
    public void preferencesKeepValuesListsAndClearEverything() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("[]", PrefsUtils.getStringArrayPreference(activity, "7takes"));
        // Adding a path already present appends it again, and removing drops only the first match:
        // a, b, a becomes b, a.
        PrefsUtils.addToStringArrayPreference(activity, "/takes/a.mp4", "7takes");
        PrefsUtils.addToStringArrayPreference(activity, "/takes/b.mp4", "7takes");
        PrefsUtils.addToStringArrayPreference(activity, "/takes/a.mp4", "7takes");
        PrefsUtils.removeFromStringArrayPreference(activity, "/takes/a.mp4", "7takes");
        // Lists are stored as JSON text, with each / written as \/.
        assertEquals("[\"\\/takes\\/b.mp4\",\"\\/takes\\/a.mp4\"]", PrefsUtils.getStringArrayPreference(activity, "7takes"));
        // Removing a path that is not in the list leaves the list unchanged.
        PrefsUtils.removeFromStringArrayPreference(activity, "/takes/none.mp4", "7takes");
        assertEquals("[\"\\/takes\\/b.mp4\",\"\\/takes\\/a.mp4\"]", PrefsUtils.getStringArrayPreference(activity, "7takes"));

        PrefsUtils.putStringPreference(activity, "ExtemporeToken", "token-olivia");
        PrefsUtils.putBooleanPreference(activity, "MIRROR_MODE", true);
        // A stored string is returned instead of the given default.
        assertEquals("token-olivia", PrefsUtils.getStringPreference(activity, "ExtemporeToken", ""));
        assertTrue(PrefsUtils.getBooleanPreference(activity, "MIRROR_MODE", false));
        PrefsUtils.removePreference(activity, "MIRROR_MODE");
        assertFalse(PrefsUtils.getBooleanPreference(activity, "MIRROR_MODE", false));

        // Clearing wipes strings and lists alike, so both read back their empty defaults.
        PrefsUtils.clearPreferences(activity);
        assertEquals("", PrefsUtils.getStringPreference(activity, "ExtemporeToken", ""));
        assertEquals("[]", PrefsUtils.getStringArrayPreference(activity, "7takes"));
    }
}
