/*
 * Checks the path from a channel tap to infrared output, and the helpers that path relies on. One
 * test builds an STB from JSON, starts MainActivity with it, clicks the first grid cell and reads
 * what the shadow infrared service recorded. The others call Util directly to pin down toggling
 * per pattern and the parsing of channel numbers. Each test first clears static state, so toggle
 * history from one test does not carry into the next.
 */
package smart.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class ChannelChangeTest {

    /**
     * FreshState.reset empties Util.toggleHistory. A leftover entry for digit 1 would change which
     * form of its pattern is expected first.
     */
    @Before
    public void setUp() throws Exception {
        FreshState.reset();
    }

    @Test
    public void tapOnChannelSendsItsDigitsOverIr() throws Exception {
        ArrayList<STB> stbList = new ArrayList<>();
        stbList.add(new STB(new JSONArray("[{\"stb_name\":\"Box\",\"catergory_list\":[{\"category_name\":\"News\","
                + "\"channel_list\":[{\"channel_name\":\"City News\",\"channel_number\":\"101\"}]}]}]").getJSONObject(0)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("stbList", stbList)).setup().get();
        GridView grid = main.findViewById(R.id.gridView);

        // Position 0 is the only channel, "101", so three digit sends are expected, one per
        // character.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        ShadowConsumerIrManager ir = Shadow.extract(main.getSystemService(Context.CONSUMER_IR_SERVICE));
        int[] one = main.getResources().getIntArray(R.array.digit_1);
        int[] oneToggled = one.clone();
        // The second send of digit 1 in "101" differs from the first only in word 19, which
        // becomes 0x263. Digit 0 in between goes out unchanged.
        oneToggled[19] = 0x263;
        assertEquals(3, ir.patterns.size());
        assertArrayEquals(one, ir.patterns.get(0));
        assertArrayEquals(main.getResources().getIntArray(R.array.digit_0), ir.patterns.get(1));
        assertArrayEquals(oneToggled, ir.patterns.get(2));
        // Frequencies are recorded per transmit, so the third one is checked against
        // MainActivity's 36000 Hz.
        assertEquals(36000, (int) ir.frequencies.get(2));
    }

    @Test
    public void toggleBitSwapsWord19OnEverySecondSendOfTheSamePattern() {
        int[] pattern = new int[20];
        pattern[19] = 0x116;
        int[] toggled = pattern.clone();
        toggled[19] = 0x263;

        // The same digit and pattern are sent three times. The first result equals the input but
        // is a new array, the second has word 19 swapped, and the third swaps it back.
        int[] first = Util.toggleToggleBit(5, pattern);
        assertArrayEquals(pattern, first);
        assertNotSame(pattern, first);
        assertArrayEquals(toggled, Util.toggleToggleBit(5, pattern));
        assertArrayEquals(pattern, Util.toggleToggleBit(5, pattern));

        // A two-word pattern has no word 19, so its second send matches the input.
        int[] shortPattern = {0x116, 500};
        Util.toggleToggleBit(1, shortPattern);
        assertArrayEquals(shortPattern, Util.toggleToggleBit(1, shortPattern));

        // Word 19 holding 500 rather than 0x116 is left as is on the second send.
        int[] unmapped = new int[20];
        unmapped[19] = 500;
        Util.toggleToggleBit(2, unmapped);
        assertArrayEquals(unmapped, Util.toggleToggleBit(2, unmapped));
    }

    /**
     * An empty string yields no digits, while a non-digit character makes parsing throw
     * NumberFormatException.
     */
    @Test
    public void emptyChannelNumberHasNoDigits() {
        assertArrayEquals(new int[0], Util.getChannelNumber(""));
    }

    @Test(expected = NumberFormatException.class)
    public void channelNumberWithNonDigitThrows() {
        Util.getChannelNumber("1a");
    }
}
