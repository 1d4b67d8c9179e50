/*
 * Wraps one private SharedPreferences file for the whole app behind a lazily created singleton.
 * Typed getters and setters read and write booleans, ints and strings directly. getObject and
 * saveObject store any Serializable as a Base64 string through Serializer. Every write uses apply,
 * and every call looks up the preferences file again through the stored context.
 */
package smart.remote;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

/*
 *
 * Class to read/save/delete application preferences
 *
 */
public class PreferenceUtility {

    // Preference keys
    public static final String  TERM_ACCEPTED = "TERM_ACCEPTED";
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String  OFFLINE_IMAGE_MAP = "OFFLINE_IMAGE_MAP";
    public static final String SHARE_ON_FACEBOOK = "SHARE_ON_FACEBOOK";
    public static final String USAGE_COUNT = "USAGE_COUNT";
    public static final String RATING_CHECK = "ratingcheck";
    public static final String LAST_TAB = "lasttab";
    public static final String USERID = "USERID";
    public static final String   STBName = "STBName";
    public static final String  STB = "STB";
    public static final String  STB_SET = "STB_SET";
    public static final String  stbJsonArrayString ="stbJsonArrayString";
    public static final String  stbJsonArrayStringValid ="stbJsonArrayStringValid";
    /**
     * These four are not final, unlike the keys above, so their key names can be reassigned at
     * runtime.
     */
    public static String favoriteChannelJsonObj= "favoriteChannelJsonObj";
    public static String favoriteStored = "favoriteStored";
    public static String localChannelsStored = "localChannelsStored"; //shared preference indicator for storing

    public static String localChannelsJsonObj= "localChannelsJsonObj";

    private static PreferenceUtility preferenceUtility;
    /**
     * The context used for every getSharedPreferences lookup.
     */
    private final Context context;

    // Preference Name
    private final String APP_PREFERENCE = "smart.remote";



    private PreferenceUtility(Context context) {
        this.context = context;
    }

    public static PreferenceUtility getInstance(Context context) {
        // Creates the instance once and keeps the first caller's context; the context passed in
        // later calls has no effect.
        if (preferenceUtility == null) {
            preferenceUtility = new PreferenceUtility(context);
        }
        return preferenceUtility;
    }

    public Object getObject(String key){
        try{
            SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
            // A missing key hands null to deSerialize, which returns null on failure. Any other
            // exception is printed here and also yields null.
            return Serializer.deSerialize(sp.getString(key,null));

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    public void saveObject(String key, Serializable value) {
        try {
            SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // serialize returns null when writing fails, and putString with a null value removes
            // the key from the file.
            editor.putString(key, Serializer.serialize(value));
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read straight afterwards sees the new value.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveString(String key, String val) {
        SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        editor.apply();
    }

    public void saveBoolean(String key, boolean val) {
        SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }

    public void saveInteger(String key, int val) {
        SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, val);
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent. A key stored under another type throws
        // ClassCastException.
        return sp.getString(key, defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sp = this.context.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

}
