/*
 * Shows the terms of use as a standalone screen whose agree button is shown only while
 * "TERM_ACCEPTED" is false or unset. When it is opened with "fromWelcomScreen" set, agreeing just
 * closes it and returns to the caller. Otherwise agreeing stores acceptance and opens
 * MainActivity, passing the "ItemList" extra it was given straight through.
 */
package smart.remote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TermsOfUsage extends AppCompatActivity {
    /**
     * Read from the "fromWelcomScreen" Intent extra. It is false when the extra is absent.
     */
    boolean fromWelcomScreen = false;
    ArrayList<ArrayList<HashMap<String, String>>> ItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.termsofusage);

        fromWelcomScreen = getIntent().getBooleanExtra("fromWelcomScreen", false);
        // Held only so it can be forwarded to MainActivity. It is null when the extra was not
        // supplied.
        ItemList = (ArrayList<ArrayList<HashMap<String, String>>>) getIntent().getSerializableExtra("ItemList");

        TextView textView = findViewById(R.id.textView8);
        // Makes links in this text view respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        final PreferenceUtility uti = PreferenceUtility.getInstance(this);

        final Button agree = findViewById(R.id.agree);
        // The default false means the button is visible when no choice has been stored.
        agree.setVisibility(uti.getBoolean("TERM_ACCEPTED", false) ? View.GONE : View.VISIBLE);
        agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromWelcomScreen) {
                    // Returns to the caller without writing the preference.
                    finish();
                } else {
                    uti.saveBoolean("TERM_ACCEPTED", true);
                    Intent ii = new Intent(TermsOfUsage.this, MainActivity.class);
                    ii.putExtra("ItemList", ItemList);
                    startActivity(ii);
                    finish();
                }
            }
        });
    }
}
