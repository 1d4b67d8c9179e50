package smart.remote;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows the chosen STB: one channel grid page per category, titled with the category name.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Carrier frequency in Hz at which the digit patterns are sent.
     */
    private static final int IR_FREQUENCY = 36000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Null when the caller sent no list (TermsOfUsage sends ItemList instead): no pages then.
        ArrayList<STB> stbList = (ArrayList<STB>) getIntent().getSerializableExtra("stbList");
        if (stbList != null) {
            STB stb = stbList.get(PreferenceUtility.getInstance(this).getInteger(PreferenceUtility.STB, 0));
            for (int i = 0; i < stb.getCategoryCount(); i++) {
                Bundle args = new Bundle();
                args.putSerializable("chartItemList", stb.getCategory(i));
                args.putStringArray("categories", stb.getCategoryNames());
                ImageGridFragment fragment = new ImageGridFragment();
                fragment.setArguments(args);
                adapter.addFragment(fragment, stb.getCategoryName(i));
            }
        }
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);
    }

    /**
     * Sends each digit of the channel number, in order, as its IR pattern (array "digit_N").
     */
    public void changeChannel(String channelName, String channelNumber) {
        ConsumerIrManager irManager = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);
        for (int digit : Util.getChannelNumber(channelNumber)) {
            int[] pattern = getResources().getIntArray(Util.getResId("digit_" + digit, R.array.class));
            irManager.transmit(IR_FREQUENCY, Util.toggleToggleBit(digit, pattern));
        }
    }
}
