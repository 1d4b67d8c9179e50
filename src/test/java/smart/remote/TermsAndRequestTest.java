/*
 * Exercises the terms-of-use gate and the channel-request service through Robolectric shadows.
 * Each test first resets shared state, then reads the preference singleton that the activities
 * also write. The splash dialog, the two modes of TermsOfUsage, and MyService's email chooser or
 * toast are each driven by a click or a start command. Outcomes are read back from the recorded
 * started intents, toasts, dialogs and the TERM_ACCEPTED flag.
 */
package smart.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TermsAndRequestTest {

    private Application app;
    private PreferenceUtility preferences;

    @Before
    public void setUp() throws Exception {
        FreshState.reset();
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceUtility.getInstance(app);
    }

    @Test
    public void splashShowsTermsDialogUntilAgreed() {
        // With the flag false, the splash shows the terms dialog and, even after 500 ms of looper
        // time, starts nothing.
        preferences.saveBoolean(PreferenceUtility.TERM_ACCEPTED, false);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Agreeing in that dialog should save the flag, start MainActivity with a two-entry
        // stbList, dismiss the dialog and finish the splash.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();

        assertTrue(preferences.getBoolean(PreferenceUtility.TERM_ACCEPTED, false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The list arrives as a Serializable extra, so it is cast to ArrayList to count its
        // entries.
        assertEquals(2, ((ArrayList<?>) next.getSerializableExtra("stbList")).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsScreenAgreeClosesOrAcceptsByMode() {
        // With fromWelcomScreen set, the screen is view-only: agree just closes it, starts nothing
        // and leaves the flag false.
        TermsOfUsage viewOnly = Robolectric.buildActivity(TermsOfUsage.class,
                new Intent(app, TermsOfUsage.class).putExtra("fromWelcomScreen", true)).setup().get();
        // LinkMovementMethod is what makes links in the terms text respond to taps.
        assertTrue(((TextView) viewOnly.findViewById(R.id.textView8)).getMovementMethod() instanceof LinkMovementMethod);
        viewOnly.findViewById(R.id.agree).performClick();
        assertTrue(viewOnly.isFinishing());
        assertNull(shadowOf(viewOnly).getNextStartedActivity());
        assertFalse(preferences.getBoolean(PreferenceUtility.TERM_ACCEPTED, false));

        // Without the extra, the screen acts as the gate: agree stores acceptance and moves on to
        // MainActivity.
        TermsOfUsage gate = Robolectric.buildActivity(TermsOfUsage.class).setup().get();
        View agree = gate.findViewById(R.id.agree);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();
        assertTrue(preferences.getBoolean(PreferenceUtility.TERM_ACCEPTED, false));
        assertEquals(MainActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // This relies on the gate click above having set the flag; once accepted, the agree button
        // is GONE.
        TermsOfUsage accepted = Robolectric.buildActivity(TermsOfUsage.class).setup().get();
        assertEquals(View.GONE, accepted.findViewById(R.id.agree).getVisibility());
    }

    @Test
    public void serviceOpensEmailChooserForMissingChannel() {
        ServiceController<MyService> service = Robolectric.buildService(MyService.class,
                new Intent(app, MyService.class).putExtra("chn", "105").putExtra("stbName", "Harbor Digital"));
        // Calls onStartCommand with flags 0 and startId 1.
        service.create().startCommand(0, 1);

        // The service starts the chooser from a non-activity context, so it is recorded on the
        // application shadow and needs FLAG_ACTIVITY_NEW_TASK.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ComponentName mailApp = new ComponentName("mail.client", "mail.client.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        // A mailto SENDTO handler is registered only for this check; exactly one match shows the
        // wrapped intent is a SENDTO with a mailto address.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        assertEquals(1, app.getPackageManager().queryIntentActivities(email, 0).size());
        assertArrayEquals(new String[]{"channels@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(app.getString(R.string.app_name)));
        assertEquals("please add channel number: 105 for STB Harbor Digital", email.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Service Started", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void serviceWithoutEmailAppShowsToast() {
        // With activity checking on and no mail app registered, startActivity throws; the service
        // then shows this toast instead and still stops itself.
        shadowOf(app).checkActivities(true);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class,
                new Intent(app, MyService.class).putExtra("chn", "105").putExtra("stbName", "Harbor Digital"));
        service.create().startCommand(0, 1);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
