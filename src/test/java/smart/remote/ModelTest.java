/*
 * Covers the data model and the settings store. The tests parse an STB with its categories and
 * channels from JSON, check how malformed entries come out, build and append a favorites category,
 * and save and read values through PreferenceUtility. Every test starts from a cleared
 * PreferenceUtility singleton and takes a new instance over the Robolectric application.
 */
package smart.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Two categories in this order: News with channels 101 and 102, then Kids with channel 44. The
     * key "catergory_list" is the one STB reads.
     */
    private static final String MAP = "{\"stb_name\":\"Box\",\"catergory_list\":["
            + "{\"category_name\":\"News\",\"channel_list\":[{\"channel_name\":\"City News\",\"channel_number\":\"101\"},"
            + "{\"channel_name\":\"World\",\"channel_number\":\"102\"}]},"
            + "{\"category_name\":\"Kids\",\"channel_list\":[{\"channel_name\":\"Cartoon Bay\",\"channel_number\":\"44\"}]}]}";

    private Context context;
    private PreferenceUtility preferences;

    @Before
    public void setUp() throws Exception {
        FreshState.reset();
        context = RuntimeEnvironment.getApplication();
        // The reset must come first, or getInstance would hand back the instance bound to an
        // earlier test's application.
        preferences = PreferenceUtility.getInstance(context);
    }

    @Test
    public void stbReadsCategoriesAndChannelsInOrder() throws Exception {
        STB stb = new STB(new JSONObject(MAP));

        assertEquals("Box", stb.getStbName());
        assertArrayEquals(new String[]{"News", "Kids"}, stb.getCategoryNames());
        assertEquals(2, stb.getCategoryCount());
        // getCategory and get index in JSON array order, so index 1 of News is its second channel,
        // World on 102.
        category news = stb.getCategory(0);
        assertEquals("News", news.getCategoryName());
        assertEquals(2, news.size());
        assertEquals("World", news.get(1).channelName);
        assertEquals("102", news.get(1).channelNumber);
        assertEquals("44", stb.getCategory(1).get(0).channelNumber);
    }

    @Test
    public void badEntriesAreLeftNull() throws Exception {
        category partial = new category(new JSONObject(
                "{\"category_name\":\"News\",\"channel_list\":[7,{\"channel_name\":\"No Number\"}]}"));
        // A channel entry that is not an object gives null at its index but still counts toward
        // size. A missing channel_number leaves that field null.
        assertNull(partial.get(0));
        assertEquals("No Number", partial.get(1).channelName);
        assertNull(partial.get(1).channelNumber);
        // With no channel_list at all, the category has size 0.
        assertEquals(0, new category(new JSONObject("{\"category_name\":\"Empty\"}")).size());

        STB broken = new STB(new JSONObject("{\"stb_name\":\"Box\",\"catergory_list\":[7,"
                + "{\"category_name\":\"Kids\",\"channel_list\":[]}]}"));
        // The count follows the array's length of 2 even with a bad first entry, and the assertion
        // pins getCategory(1) to null.
        assertEquals(2, broken.getCategoryCount());
        assertNull(broken.getCategory(1));
        // A null JSONObject gives an STB whose category list is null.
        assertNull(new STB((JSONObject) null).getCategories());
    }

    @Test
    public void favoritesStbIsAppendedToAnStb() throws Exception {
        JSONArray local = new JSONArray("[{\"channel_name\":\"Jazz Lounge\",\"channel_number\":\"77\"}]");
        // The favorites STB takes its name from the STBName setting, so the name is null until
        // that setting is saved.
        assertNull(new STB(local, context).getStbName());
        preferences.saveString(PreferenceUtility.STBName, "Harbor Digital");
        STB favorites = new STB(local, context);
        assertEquals("Harbor Digital", favorites.getStbName());
        assertArrayEquals(new String[]{"Favorites"}, favorites.getCategoryNames());
        assertEquals("77", favorites.getCategory(0).get(0).channelNumber);

        STB stb = new STB(new JSONObject(MAP));
        // addFavorites appends the given category after the existing ones, keeping their order,
        // and stores that same object rather than a copy.
        stb.addFavorites(stb, favorites.getCategory(0));
        assertArrayEquals(new String[]{"News", "Kids", "Favorites"}, stb.getCategoryNames());
        assertEquals("Kids", stb.getCategory(1).getCategoryName());
        assertSame(favorites.getCategory(0), stb.getCategory(2));
    }

    @Test
    public void settingsRoundTripAndDefaults() throws Exception {
        preferences.saveString("s", "text");
        preferences.saveBoolean("b", true);
        preferences.saveInteger("i", 3);
        // saveObject takes the whole STB with its nested categories, and getObject returns an
        // object whose channels read back unchanged.
        preferences.saveObject("o", new STB(new JSONObject(MAP)));

        assertEquals("text", preferences.getString("s", null));
        assertTrue(preferences.getBoolean("b", false));
        assertEquals(3, preferences.getInteger("i", 0));
        STB stored = (STB) preferences.getObject("o");
        assertEquals("Cartoon Bay", stored.getCategory(1).get(0).channelName);

        // Missing keys return the default passed to each getter. getObject takes no default and
        // returns null.
        assertEquals("none", preferences.getString("missing", "none"));
        assertFalse(preferences.getBoolean("missing", false));
        assertEquals(-1, preferences.getInteger("missing", -1));
        assertNull(preferences.getObject("missing"));
    }
}
