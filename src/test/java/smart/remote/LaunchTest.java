/*
 * Drives the app from launch to the channel grid. The splash screen runs until it starts the next
 * activity, and that intent is then used to start MainActivity. Its ViewPager and first grid are
 * checked against the STB data the splash passes on. Other tests cover MainActivity started with
 * no STB list, and the pager adapter's insert and replace calls.
 */
package smart.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        FreshState.reset();
    }

    @Test
    public void splashOpensMainScreenWithFirstStbPages() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Moves the main looper clock 500 ms ahead, so work the splash posted for that window runs
        // before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // Three pages means three categories in the chosen STB. Titles follow category order, with
        // "News" first and "Movies" third.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("News", pager.getAdapter().getPageTitle(0));
        assertEquals("Movies", pager.getAdapter().getPageTitle(2));
        GridView grid = main.findViewById(R.id.gridView);
        // findViewById returns the first GridView in the tree, the News page's grid, and its 3
        // children are its channel cells.
        assertEquals(3, grid.getChildCount());
        // The name text is set only when no drawable is named after the channel, so "City News"
        // shows as text.
        assertEquals("City News", ((TextView) grid.getChildAt(0).findViewById(R.id.channelName)).getText().toString());
    }

    @Test
    public void mainScreenWithoutStbListShowsNoPages() {
        // Without the "stbList" extra, MainActivity adds no fragments but still sets the empty
        // adapter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void pagesInsertedOrReplacedAreShown() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        MyPagerAdapter adapter = (MyPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        ImageGridFragment inserted = new ImageGridFragment();
        // Copying an existing page's arguments gives the new fragment a category to read. Without
        // "chartItemList", its key array stays null and the grid's getCount would fail.
        inserted.setArguments(adapter.getItem(1).getArguments());
        ImageGridFragment replacement = new ImageGridFragment();
        replacement.setArguments(adapter.getItem(0).getArguments());

        adapter.addFragment(inserted, "Favorites", 1);
        adapter.updateFragment(0, replacement);
        // idle runs the pending fragment transactions, so isAdded reflects what the pager
        // attached.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Favorites", adapter.getPageTitle(1));
        assertTrue(inserted.isAdded());
        assertTrue(replacement.isAdded());
    }
}
