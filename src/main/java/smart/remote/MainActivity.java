package smart.remote;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Shows the chosen STB: one channel grid page per category, titled with the category name.
 */
public class MainActivity extends AppCompatActivity {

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

    public void changeChannel(String channelName, String channelNumber) {
    }
}
