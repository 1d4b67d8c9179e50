/*
 * Reports whether the device runs API level 16 (Jelly Bean) or newer.
 */
package smart.remote;

import android.os.Build;

public class CommonUtility {

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
