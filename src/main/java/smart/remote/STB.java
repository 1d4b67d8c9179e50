/*
 * Holds a set-top box's name and its channel categories as parallel arrays, where categories[i] is
 * named by categoryNames[i]. The JSONArray constructor reads the box name from preferences and
 * builds a single "Favorites" category from the local channels. The JSONObject constructor parses
 * the stb_name and catergory_list fields. addFavorites appends a category to both arrays of a
 * given STB.
 */
package smart.remote;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STB implements Serializable {
    //collection of categories

    private String TAG ="STB";
    public String stbName;
    public String[] categoryNames;
    public category[] categories;

    public STB(JSONArray localChannels,Context mainActivity) {

        PreferenceUtility preferenceUtility = PreferenceUtility.getInstance(mainActivity);
        // this.stbName is still null at this point, so the name is null when STBName was never
        // saved.
        stbName = preferenceUtility.getString(preferenceUtility.STBName,this.stbName);

        // Only one category is built, so the loop below runs once with i = 0 and the category is
        // named "Favorites".
        int categoriesCount = 1;
        categoryNames = new String[categoriesCount];
        categoryNames[0] = "Favorites";


        categories = new category[categoriesCount];

        for(int i = 0;i<categoriesCount;i++) {
            category mCategory = new category(i,localChannels,mainActivity);
            categories[i] = mCategory;

        }
    }

    /**
     * A null stb leaves every field null.
     */
    public STB(JSONObject stb) {
        if(stb!= null){

            try {
                this.stbName = stb.getString("stb_name");

                // The key is spelled catergory_list and must match the JSON exactly. If stb_name
                // or this key is missing, the exception is printed and both arrays stay null; a
                // bad entry leaves its slot and every later slot null.
                JSONArray categoryList = stb.getJSONArray("catergory_list");
                categoryNames = new String[categoryList.length()];
                categories = new category[categoryList.length()];

                for(int i = 0;i<categoryList.length();i++) {
                    JSONObject newObj = categoryList.getJSONObject(i);
                    category currentCategory = new category(newObj);
                    categories[i] = currentCategory;
                    // Each name comes from its own category, which keeps the two arrays
                    // index-aligned.
                    categoryNames[i] = currentCategory.getCategoryName();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public category[] getCategories() {
        return categories;
    }



    public String[] getCategoryNames() {
        return categoryNames;
    }

    public String getStbName() {
        return stbName;
    }

    public int getCategoryCount() {
        // Throws NullPointerException while categories is null.
        return categories.length;
    }

    public category getCategory(int categoryIdx) {
        //TODO: check array bound
        return categories[categoryIdx];
    }

    public String getCategoryName(int categoryIdx) {
        //TODO: check array bound
        return categoryNames[categoryIdx];
    }

    // Grows both arrays by one slot; the new last slot holds favorites and its name
    public void addFavorites(STB stb,category favorites) {
        // Works on the stb argument, not on this. A single loop copies both source arrays by
        // tmpCategory's length; for example, 3 categories become 4, with favorites at index 3.
        category[] tmpCategory =  stb.getCategories();
        String[] tempCategoryNames = stb.getCategoryNames();

        int newCatNameLength = tempCategoryNames.length + 1;
        String[] newCatNameArray = new String[newCatNameLength];

        int categoryLength = tmpCategory.length + 1;
        category[] newCategoryArray = new category[categoryLength];

        for (int i=0; i<tmpCategory.length; i++) {
            newCatNameArray[i] = tempCategoryNames[i];
            newCategoryArray[i] =  tmpCategory[i];
        }
        newCatNameArray[newCatNameLength - 1] = favorites.getCategoryName();
        newCategoryArray[categoryLength - 1] = favorites;
        // Fresh arrays are assigned, so callers still holding the old arrays keep seeing the old
        // length.
        stb.categories = newCategoryArray;
        stb.categoryNames = newCatNameArray;
    }

}
