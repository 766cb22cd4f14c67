/*
 * Shares open, press and openDialog with MainTest, and its start test runs Main as a printed
 * walkthrough. open shapes the package manager before Main is built, then idles the main looper so
 * that work Main posts while starting has run before anything is read. press and screen look at
 * the showing dialog first, because its buttons are not in Main's layout. screen drains the
 * started-activity queue and resets the toast record, so each printout shows only what happened
 * since the previous one.
 */
package pelrator.appopsinstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Main under Robolectric on the device stand-in (stubs/), the screen printed, then
 * each button named in -Dpress pressed in turn with the screen printed after each. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Layout ids of the secondary buttons whose visibility screen reports; each must exist as an
     * R.id field, because screen looks them up by reflection.
     */
    static final String[] BUTTONS = {"update", "uninstall", "launch_stock_appops", "buy_pro"};

    @Test
    public void start() throws Exception {
        // -Dappops picks the package state; any value other than absent and system installs a user
        // app, since open only tests for those two.
        Main main = open(System.getProperty("appops", "absent"));
        System.out.println(screen(main));
        // -Dpress is a comma list; an unset property splits to one empty string, and empty items
        // such as those from doubled commas are skipped.
        for (String name : System.getProperty("press", "").split(",")) {
            if (!name.isEmpty()) {
                press(main, name);
                System.out.println("pressed " + name + "\n" + screen(main));
            }
        }
    }

    /** Makes pelrator.appops absent, a user app or a system app with a launcher activity, then starts Main. */
    static Main open(String appops) {
        if (!appops.equals("absent")) {
            PackageInfo info = new PackageInfo();
            info.packageName = "pelrator.appops";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            // Only system gets FLAG_SYSTEM; every other installed state keeps flags 0.
            info.applicationInfo.flags = appops.equals("system") ? ApplicationInfo.FLAG_SYSTEM : 0;
            ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            pm.installPackage(info);
            // Only the system app gets an activity, a launcher reachable by MAIN and LAUNCHER; a
            // user app is installed with none.
            if (appops.equals("system")) {
                ComponentName launcher = new ComponentName(info.packageName, "pelrator.appops.AppOps");
                IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                pm.addActivityIfNotPresent(launcher);
                pm.addIntentFilterForActivity(launcher, filter);
            }
        }
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Idling runs what Main posted to the main looper while starting, before callers read the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Presses a button of Main's layout, or of the open dialog by its label. */
    static void press(Main main, String name) throws Exception {
        AlertDialog dialog = openDialog();
        // The dialog button constants are BUTTON_NEUTRAL -3, BUTTON_NEGATIVE -2 and
        // BUTTON_POSITIVE -1, so counting up from neutral to positive visits all three.
        for (int which = AlertDialog.BUTTON_NEUTRAL; dialog != null && which <= AlertDialog.BUTTON_POSITIVE; which++) {
            Button button = dialog.getButton(which);
            // A matching dialog label wins over a layout id of the same name; buttons a dialog
            // lacks come back null and are passed over.
            if (button != null && name.contentEquals(button.getText())) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Otherwise the name must be an R.id field; an unknown name throws NoSuchFieldException,
        // and an id with no view in Main gives null and then a NullPointerException.
        main.findViewById(R.id.class.getField(name).getInt(null)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog openDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so isShowing tells whether one
        // is open now.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String screen(Main main) throws Exception {
        Button button = main.findViewById(R.id.button1);
        StringBuilder s = new StringBuilder()
                .append("text: ").append(((TextView) main.findViewById(R.id.textView1)).getText())
                .append("\nbutton1: ").append(button.getText()).append(button.isEnabled() ? " (enabled)" : " (disabled)")
                .append("\nvisible:");
        for (String name : BUTTONS) {
            if (main.findViewById(R.id.class.getField(name).getInt(null)).getVisibility() == View.VISIBLE) {
                s.append(' ').append(name);
            }
        }
        AlertDialog dialog = openDialog();
        if (dialog != null) {
            s.append("\ndialog: ").append(shadowOf(dialog).getTitle()).append(" - ").append(shadowOf(dialog).getMessage());
            for (int which = AlertDialog.BUTTON_NEUTRAL; which <= AlertDialog.BUTTON_POSITIVE; which++) {
                Button b = dialog.getButton(which);
                // Only visible buttons are listed, so a dialog with only a positive button prints
                // a single label.
                if (b != null && b.getVisibility() == View.VISIBLE) {
                    s.append(" [").append(b.getText()).append(']');
                }
            }
        }
        // Each read removes the intent, so the loop empties the queue and intents that a test has
        // already asserted are not printed.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            s.append("\nstarted: ").append(i.toUri(0));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            s.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
            // Resetting clears the latest toast, so the next screen prints a toast only if a new
            // one appeared.
            ShadowToast.reset();
        }
        // isFinishing marks that Main has called finish, as after Close or a successful launch.
        return s.append(main.isFinishing() ? "\nfinished" : "").toString();
    }
}
