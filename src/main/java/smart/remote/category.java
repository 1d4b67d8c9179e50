/*
 * Holds one named group of channels parsed from JSON, as an array of inner channel objects that
 * each carry a name and a number as strings. One constructor reads "category_name" and
 * "channel_list" from a category object, and the other builds a group named "Favorites" directly
 * from an array of channel objects. Both the group and its channels implement Serializable.
 */
package smart.remote;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class category implements Serializable {
    String catName;
    public channel[] channelList;

    public category(JSONObject categoryJsonObject) {
        // Starts as an empty array so the loop below runs zero times when "channel_list" is
        // missing.
        JSONArray channelJsonArray = new JSONArray();
        try {
            catName = categoryJsonObject.getString("category_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            channelJsonArray = categoryJsonObject.getJSONArray("channel_list");
            // An element that fails to parse leaves a null slot, so the length always equals the
            // JSON array's length.
            channelList = new channel[channelJsonArray.length()];
        } catch (JSONException e) {
            e.printStackTrace();
            // No channel list: the category is empty.
            channelList = new channel[0];
        }
        for (int i = 0; i < channelJsonArray.length(); i++) {
            try {
                JSONObject channelJsonObject = channelJsonArray.getJSONObject(i);
                channel ch = new channel(channelJsonObject);
                channelList[i] = ch;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public category(int i, JSONArray jsonArray, Context context) {
        channelList = new channel[jsonArray.length()];
        // The name is fixed, and jsonArray is taken to be a plain array of channel objects.
        catName = "Favorites";
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                JSONObject channelJsonObject = jsonArray.getJSONObject(j);
                channel ch = new channel(channelJsonObject);
                channelList[j] = ch;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int size() {
        return channelList.length;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public channel get(int i) {
        return channelList[i];
    }

    public String getCategoryName() {
        return catName;
    }

    /**
     * A non-static inner class, so each channel holds a reference to its enclosing category and
     * serializing a channel also serializes that category.
     */
    public class channel implements Serializable {
        public String channelNumber;
        public String channelName;

        public channel(JSONObject channelJsonObject) {
            try {
                // A missing key leaves the field null instead of aborting, and the number is read
                // the same way.
                channelName = channelJsonObject.getString("channel_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                channelNumber = channelJsonObject.getString("channel_number");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public channel[] getChannelList() {
            // Returns the enclosing category's array itself, including any null slots.
            return category.this.channelList;
        }
    }

    public int getChannelCount() {
        return channelList.length;
    }
}
