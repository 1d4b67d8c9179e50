/*
 * Follows the real launch path under Robolectric with native graphics. The splash activity's
 * delayed start is released by advancing the main looper clock. The intent it records, extras
 * included, then builds MainActivity. The pager titles and visible grid cells go to standard
 * output, and the laid-out decor view is drawn into a PNG.
 */
package smart.remote;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would (README: start command): the launcher activity, then the
 * activity it asks for; prints the main screen and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advancing the paused main looper by 500 ms runs whatever the splash posted within that
        // window; until then no next activity is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Reusing the captured intent hands MainActivity the same extras the splash put in, such
        // as the stbList checked in TermsAndRequestTest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        ViewPager pager = main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The current page gets a "[page] " prefix and the others a same-width padded label,
            // so titles line up.
            System.out.println((i == pager.getCurrentItem() ? "[page] " : " page  ") + pager.getAdapter().getPageTitle(i));
        }
        GridView grid = main.findViewById(R.id.gridView);
        // getChildCount covers only the cells the GridView has laid out, so cells off screen are
        // not printed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  cell: " + ((TextView) grid.getChildAt(i).findViewById(R.id.channelName)).getText());
        }

        View screen = main.getWindow().getDecorView();
        // The decor view's size comes from the layout pass done by setup(); a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
    }
}
