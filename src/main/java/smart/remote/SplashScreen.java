/*
 * Runs the launch screen. It parses the bundled channel map asset into a list of STB objects.
 * After a short delay it either opens MainActivity with that list or shows a full-screen terms
 * dialog. Acceptance of the terms is kept in PreferenceUtility under "TERM_ACCEPTED", and the same
 * preferences hold a cached copy of a channel map plus a flag saying a map was decoded. A Volley
 * network path can take over from the timer: on success it decodes and caches the downloaded map,
 * cancels the pending launch and navigates itself, and on failure it decodes the cached copy
 * instead.
 */
package smart.remote;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    private final String TAG = SplashScreen.class.getSimpleName();
    /**
     * Delay in milliseconds before the launch Runnable runs.
     */
    private static final int SPLASH_TIME_OUT = 500;
    /**
     * Kept in a field so the same instance can be removed from the Handler in onDestroy and after
     * a network response.
     */
    private Runnable myRunnable;
    private Handler handler;
    private PreferenceUtility preferenceUtility;
    /**
     * Stays null until decodeChannelMapJson runs, so a failed asset parse sends a null "stbList"
     * extra to MainActivity.
     */
    private ArrayList<STB> stbList;
    /**
     * Starts true, so the timer always goes to gotoHomeScreen, which then rereads the stored
     * preference and decides there.
     */
    boolean termsAccepted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.splash_screen_layout);


        // Must be set before decodeChannelMapJson runs, because that method writes a preference
        // flag.
        preferenceUtility = PreferenceUtility.getInstance(this);

        try {
            JSONArray stbJsonArray = new JSONArray(loadJSONFromAsset("iRemote_channel_map.json"));
            decodeChannelMapJson(stbJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        myRunnable = new Runnable() {
            public void run() {
                if (termsAccepted) {
                    gotoHomeScreen();
                } else {
                    showTermsDialog();
                }
            }
        };
        handler = new Handler();
        // The delay runs on the main thread's queue, so the decision happens on the UI thread
        // about half a second after onCreate.
        handler.postDelayed(myRunnable, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending Runnable stops a MainActivity launch after this screen is already
        // gone.
        if (handler != null) {
            handler.removeCallbacks(myRunnable);
        }
        super.onDestroy();
    }

    private void gotoHomeScreen() {
        // The default is true, so a fresh install with nothing stored counts as accepted and goes
        // straight to MainActivity.
        termsAccepted = preferenceUtility.getBoolean("TERM_ACCEPTED", true);
        if (!termsAccepted) {
            Log.e(TAG, "gotoTermsScreen 76");
            showTermsDialog();
        } else {
            Intent ii = new Intent(this, MainActivity.class);
            ii.putExtra("stbList", stbList);
            startActivity(ii);
            // Finishing keeps Back in MainActivity from returning to the splash screen.
            finish();
        }
    }

    /**
     * Fetches a channel map as a JSON array through the shared AppController request queue. The
     * response runs later on the main thread, so it races the delayed Runnable.
     */
    private void getChannelMap(String channelMapUrl) {
        Log.e(TAG, "SplashScreenSplashscreen getChannelMap URL: " + channelMapUrl);
        JsonArrayRequest req = new JsonArrayRequest(channelMapUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray stbJsonArray) {
                        Log.e(TAG, "stbJsonArray size: " + stbJsonArray.toString());
                        if (stbJsonArray != null) {
                            decodeChannelMapJson(stbJsonArray);
                            // The raw array text is stored so onErrorResponse can rebuild the list
                            // on a later launch without the network.
                            saveSTBJsonArray(stbJsonArray.toString());
                        }
                        if (handler != null) {
                            // Cancels the timer so MainActivity is not started twice, once here
                            // and once from the Runnable.
                            handler.removeCallbacks(myRunnable);
                        }
                        if (stbList == null) {
                            Log.e(TAG, "stbList null");
                        } else {
                            Log.e(TAG, "stbList NOT null");
                        }
                        if (termsAccepted) {
                            gotoHomeScreen();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                // This flag is set by decodeChannelMapJson, whichever source it decoded.
                boolean stbJsonArrayStringValid = preferenceUtility.getBoolean("stbJsonArrayStringValid", false);
                if (stbJsonArrayStringValid) {
                    JSONArray stbJsonArray = readSTBJsonArray();
                    decodeChannelMapJson(stbJsonArray);
                    Log.e(TAG, "readSTBJsonArray!");
                } else {
                    Log.e(TAG, "stbJsonArrayStringValid false");
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req, "json_array_req");
    }

    /**
     * Appends one STB per array element to stbList, creating the list only on the first call. A
     * second call adds to the first call's entries, so decoding a 3-element asset and then a
     * 3-element download gives 6 entries.
     */
    private void decodeChannelMapJson(JSONArray stbJsonArray) {
        if (stbList == null) {
            stbList = new ArrayList<>(stbJsonArray.length());
        }
        for (int i = 0; i < stbJsonArray.length(); i++) {
            try {
                JSONObject stbJsonObject = stbJsonArray.getJSONObject(i);
                STB stb = new STB(stbJsonObject);
                stbList.add(stb);
            } catch (JSONException e) {
                // An element that is not an object, or that STB rejects with JSONException, is
                // skipped while the rest are still added.
                e.printStackTrace();
            }
        }
        // Set even if every element was skipped.
        preferenceUtility.saveBoolean("stbJsonArrayStringValid", true);
    }

    private void saveSTBJsonArray(String stbJsonArray) {
        preferenceUtility.saveString("stbJsonArrayString", stbJsonArray);
    }

    /**
     * Rebuilds the cached channel map text, returning null when the stored text does not parse as
     * a JSON array.
     */
    private JSONArray readSTBJsonArray() {
        String stbJsonArrayString = preferenceUtility.getString("stbJsonArrayString", "");
        JSONArray stbJsonArray = null;
        try {
            stbJsonArray = new JSONArray(stbJsonArrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stbJsonArray;
    }

    /**
     * Turns one channel object into a one-entry map from name to number, or returns null when
     * "channel_name" is absent. If only "channel_number" is missing, the name is kept with a null
     * number, for example {"BBC": null}.
     */
    private HashMap<String, String> decodeChannelObject(JSONObject channelObject) {
        HashMap<String, String> channelNameNumberHashmap = null;
        if (channelObject.has("channel_name")) {
            String channelName = null, channelNumber = null;
            try {
                channelName = channelObject.getString("channel_name");
                channelNumber = channelObject.getString("channel_number");
                Log.e(TAG, "channel name: " + channelName + ", channel number: " + channelNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            channelNameNumberHashmap = new HashMap<>();
            channelNameNumberHashmap.put(channelName, channelNumber);
        } else {
            Log.e(TAG, "channel_name not present: i: ");
        }
        return channelNameNumberHashmap;
    }

    /**
     * Builds a one-entry map from the category's "category_name" to a list of per-channel maps
     * from decodeChannelObject. The list holds null for each channel object without a name.
     */
    private HashMap<String, ArrayList<HashMap<String, String>>> decodeCategoryObject(JSONObject categoryObject) {
        HashMap<String, ArrayList<HashMap<String, String>>> categoryNameChannelListHashmap = new HashMap<>();
        JSONArray channelList = null;
        String categoryName = null;
        try {
            categoryName = categoryObject.getString("category_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            channelList = categoryObject.getJSONArray("channel_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<HashMap<String, String>> channelNameChannelNumberHashmapList = new ArrayList<>();
        for (int j = 0; j < channelList.length(); j++) {
            JSONObject channelObject = null;
            try {
                channelObject = channelList.getJSONObject(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String channelName = channelObject.getString("channel_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                String channelNumber = channelObject.getString("channel_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            channelNameChannelNumberHashmapList.add(decodeChannelObject(channelObject));
        }
        categoryNameChannelListHashmap.put(categoryName, channelNameChannelNumberHashmapList);
        return categoryNameChannelListHashmap;
    }

    /**
     * Reads a whole asset into a byte array sized by available() and decodes it as UTF-8. Returns
     * null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset(String file) {
        String json = null;
        try {
            InputStream is = getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Shows the terms layout in a full-screen dialog. Only the agree button leaves it: the button
     * stores acceptance and then launches MainActivity the same way gotoHomeScreen does.
     */
    private void showTermsDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        View dialoglayout = getLayoutInflater().inflate(R.layout.termsofusage, null);
        dialog.setContentView(dialoglayout);

        final Button agree = dialoglayout.findViewById(R.id.agree);
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preferenceUtility.saveBoolean("TERM_ACCEPTED", true);
                Intent ii = new Intent(SplashScreen.this, MainActivity.class);
                ii.putExtra("stbList", stbList);
                startActivity(ii);
                // The dialog is dismissed before finish() so its window is not left attached to a
                // destroyed activity.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
}
