package smart.remote;

import java.lang.reflect.Field;

/**
 * PreferenceUtility and Util.toggleHistory are static and outlive one test's application.
 */
class FreshState {

    static void reset() throws Exception {
        Field instance = PreferenceUtility.class.getDeclaredField("preferenceUtility");
        instance.setAccessible(true);
        instance.set(null, null);
        Util.toggleHistory.clear();
    }
}
