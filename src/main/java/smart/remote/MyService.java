/*
 * Opens an email chooser asking for a missing channel to be added, then stops itself.
 * onStartCommand takes the channel number and set-top box name from the start intent's "chn" and
 * "stbName" extras. It hands them to sendEmail, which builds a mailto intent with a prefilled
 * recipient, subject and body.
 */
package smart.remote;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

public class MyService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Toast.makeText(this, "Service Started", Toast.LENGTH_LONG).show();
    String chn = null;
    String stbName = null;
    // A sticky restart can deliver a null intent, so both the intent and its extras are checked.
    // Missing values appear in the mail text as null.
    Bundle extras = intent == null ? null : intent.getExtras();
    if (extras == null) {
      Log.d("Service", "null");
    } else {
      Log.d("Service", "not null");
      chn = (String) extras.get("chn");
      stbName = (String) extras.get("stbName");
    }
    sendEmail(chn,stbName);
    // START_STICKY asks the system to restart the service if it is killed; the stopSelf call in
    // sendEmail ends a normal run.
    return START_STICKY;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    Toast.makeText(this, "Service Destroyed", Toast.LENGTH_LONG).show();
  }


  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Used only in case of bound services.
    return null;
  }

  private void sendEmail(String chn,String stbName) {

    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
    // A service has no task of its own, so starting an activity from it needs
    // FLAG_ACTIVITY_NEW_TASK. setFlags then replaces all flags with that same single flag.
    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The mailto: scheme combined with ACTION_SENDTO limits the chooser to email apps.
    emailIntent.setData(Uri.parse("mailto:"));
    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"channels@mail.example"});
    emailIntent.putExtra(Intent.EXTRA_SUBJECT,Util.getApplicationName(MyService.this)+"missing channel");
    emailIntent.putExtra(Intent.EXTRA_TEXT, "please add channel number: "+chn + " for STB "+stbName);
    try {
      // createChooser returns a new intent, so the new-task flag is added to it as well.
      startActivity(Intent.createChooser(emailIntent, "Add missing channel to app").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(MyService.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
    }
    // Runs whether or not a mail app was found, so every start command ends with the service
    // stopping.
    this.stopSelf();
  }
}
