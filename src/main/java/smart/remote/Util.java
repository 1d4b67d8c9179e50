/*
 * Static helpers used across the app. They format the date and app label, check storage and
 * network state, look up resource ids by reflection and split channel numbers into digits. They
 * also build and read JSON channel objects with "channel_name" and "channel_number" keys, and read
 * hidden channel names from preferences. The one stateful helper is toggleToggleBit, whose
 * per-buffer state lives in the static toggleHistory map for the life of the process.
 */
package smart.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    public static final String TAG = "Util";

    /**
     * Formats the current time as a two-digit day, abbreviated month name in the default locale
     * and four-digit year, separated by hyphens.
     */
    public static String getDate() {
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(currentTime);
        return formattedDate;
    }

    /**
     * Uses the string resource of the application label when labelRes is set, otherwise the plain
     * nonLocalizedLabel.
     */
    public static String getMyApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Writable only when external storage reports MEDIA_MOUNTED.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Readable when mounted either read-write or read-only.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network, which is reported as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts {"username": ..., "stb": ...} as a JSON body through the shared request queue. The
     * reply or error is only logged, and nothing is returned to the caller.
     */
    public static void createUserProfile(String username, String stb) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("stb", stb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                "http://api.example/image/add", jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            VolleyLog.e("Response:%n %s", response.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads a static int field by name from the given class, such as an R inner class. The object
     * argument to getInt is ignored for static fields. Any failure, including an unknown name,
     * gives -1.
     */
    public static int getResId(String rsrc, Class<?> c) {
        Log.e(TAG, "rsrc: " + rsrc);
        try {
            Field idField = c.getDeclaredField(rsrc);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Same lookup limited to public fields of R.drawable, again returning -1 when the name is not
     * found or cannot be read.
     */
    public static int getResId(String resourceName) {

        try {
            Field idField = R.drawable.class.getField(resourceName);

            if (idField != null)
                return idField.getInt(R.drawable.class);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Looks the name up as a drawable through Resources.getIdentifier in package "remote.x".
     * Android returns 0 when no such resource exists, and that 0 is passed back unchanged.
     */
    public static int getResId(String srs, Context context) {
        Log.e(TAG, "srs: " + srs);
        int resourceId = context.getResources().getIdentifier(srs, "drawable", "remote.x");
        if (0 != resourceId) {
            Log.e(TAG, "context.getString(strId): " + context.getString(resourceId));
        } else {
            // 0 == strId
            Log.e(TAG, "Unknown error context.getString(strId): " + srs);
        }
        return resourceId;
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Splits a digit string into one int per character, so "205" gives {2, 0, 5} and "" gives an
     * empty array. Any non-digit character throws NumberFormatException.
     */
    public static int[] getChannelNumber(String channelNumber) {
        int[] num = new int[channelNumber.length()];
        for (int i = 0; i < channelNumber.length(); i++) {
            num[i] = Integer.parseInt(Character.toString(channelNumber.charAt(i)));
        }
        return num;
    }

    /**
     * Maps Arrays.toString of each buffer sent, for example "[1, 2, 3]", to whether the next send
     * of that same buffer gets the toggled word. Entries are never removed, so the map grows with
     * each distinct buffer.
     */
    public static HashMap<String, Boolean> toggleHistory = new HashMap<>();

    // Every second send of the same code replaces the word at index 19 with its toggled value
    public static int[] toggleToggleBit(int button, int[] buffer) {
        // A copy is returned so the caller's buffer is never modified.
        int[] bufferToSend = new int[buffer.length];
        boolean toggleBit = false;
        if (toggleHistory != null) {
            // Trace for one buffer: the first call stores true and sends unchanged, the second
            // finds true, stores false and toggles, and the third finds false, stores true and
            // sends unchanged again.
            if (toggleHistory.containsKey(Arrays.toString(buffer))) {
                if (toggleHistory.get(Arrays.toString(buffer))) {
                    toggleHistory.put(Arrays.toString(buffer), false);
                    toggleBit = true;
                } else {
                    toggleHistory.put(Arrays.toString(buffer), true);
                    toggleBit = false;
                }
            } else {
                toggleHistory.put(Arrays.toString(buffer), true);
                toggleBit = false;
            }
        } else {
            toggleHistory = new HashMap<>();
            toggleHistory.put(Arrays.toString(buffer), true);
            toggleBit = false;
        }

        HashMap<Integer, Integer> receiverScreenMap = new HashMap<>();
        // Only one word value has a toggled replacement. Any other value at index 19 is sent as is
        // even on a toggle call.
        receiverScreenMap.put(0x116, 0x263);

        for (int i = 0; i < buffer.length; i++) {
            if (i == 19 && toggleBit == true && receiverScreenMap.containsKey(buffer[i])) {
                bufferToSend[i] = receiverScreenMap.get(buffer[i]);
            } else {
                bufferToSend[i] = buffer[i];
            }
        }

        return bufferToSend;
    }

    /**
     * Returns null instead of throwing when the text is not a JSON array.
     */
    public static JSONArray readJsonArrayFromString(String stbJsonArrayString) {
        JSONArray stbJsonArray = null;
        try {
            stbJsonArray = new JSONArray(stbJsonArrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stbJsonArray;
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    public static JSONObject readJsonObjectFromString(String oldListString) {
        JSONObject oldListJsonObject = null;
        try {
            oldListJsonObject = new JSONObject(oldListString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oldListJsonObject;
    }

    /**
     * Returns null unless "hiddenChannelsValid" is set. Otherwise Gson parses the stored
     * "hiddenChannels" text as a JSON string array.
     */
    public static String[] getHiddenChannels(Context context) {
        final PreferenceUtility preferenceUtility = PreferenceUtility.getInstance(context);

        Gson gson = new Gson();
        if (preferenceUtility.getBoolean("hiddenChannelsValid", false)) {
            String hiddenChannels = preferenceUtility.getString("hiddenChannels", "");
            return gson.fromJson(hiddenChannels, String[].class);
        } else {
            return null;
        }
    }

    public static JSONObject createChannelJsonObject(String name, String channel_number) {
        // The name is escaped by JSONObject.quote, but channel_number is inserted bare and must
        // itself be a JSON value. For example "101" becomes the number 101, and text that is not
        // valid JSON makes the parse fail, so null is returned.
        final String s = "    {\n" +
                "      \"channel_name\": " +
                JSONObject.quote(name) +
                ",\n" +
                "      \"channel_number\": " + channel_number + "\n" +
                "    }";
        JSONObject channelJsonObject = null;
        try {
            channelJsonObject = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelJsonObject;
    }

    public static JSONObject createChannelJsonObject(HashMap<String, String> selectedChannelNameNumberHashmap) {

        // Uses the first key of the map's key set as the channel name. With one entry that is the
        // only entry, and with several it follows HashMap iteration order.
        final String channel_number = selectedChannelNameNumberHashmap.get(selectedChannelNameNumberHashmap.keySet().toArray()[0]);

        final String s = "    {\n" +
                "      \"channel_name\": " +
                JSONObject.quote((String) selectedChannelNameNumberHashmap.keySet().toArray()[0]) +
                ",\n" +
                "      \"channel_number\": " + channel_number + "\n" +
                "    }";
        JSONObject channelJsonObject = null;
        try {
            channelJsonObject = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channelJsonObject;
    }

    /**
     * Builds a name-to-number map from channel objects. A later duplicate name overwrites an
     * earlier one, and a missing field becomes a null key or value.
     */
    public static Map<String, String> jsonArrayToMap(JSONArray jsonArray) {

        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String channelName = null;
            try {
                channelName = jsonArray.getJSONObject(i).getString("channel_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String channelNumber = null;
            try {
                channelNumber = jsonArray.getJSONObject(i).getString("channel_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            map.put(channelName, channelNumber);
        }
        return map;
    }
}
