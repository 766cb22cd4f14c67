/*
 * Runs Main through its install states on a device described by system properties that RootTools
 * reads. device.system maps the device's /system to a temporary folder, device.rooted and
 * device.granted set whether root exists and is granted, and what the device is told to run is
 * captured from System.out. Each test opens Main with pelrator.appops absent, a user app or a
 * system app through Start.open, and presses layout or dialog buttons through Start.press. It then
 * checks the text, the main button label and mButtonAction with assertState, along with files,
 * captured commands and started intents.
 */
package pelrator.appopsinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelrator.appopsinstaller.Start.open;
import static pelrator.appopsinstaller.Start.openDialog;
import static pelrator.appopsinstaller.Start.press;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule
    public TemporaryFolder system = new TemporaryFolder();
    /**
     * Collects what RootTools and its Shell print, meaning the remounts, shell commands and
     * restarts the device was told, so tests can search it with contains.
     */
    private final ByteArrayOutputStream device = new ByteArrayOutputStream();
    /**
     * The real System.out, restored in tearDown because setUp replaces it for every test.
     */
    private final PrintStream out = System.out;

    @Before
    public void setUp() {
        // The folder exists only for one test, so the path is set again in every setUp; tearDown
        // clears only the two root flags.
        System.setProperty("device.system", system.getRoot().getPath());
        System.setProperty("device.rooted", "true");
        System.setProperty("device.granted", "true");
        System.setOut(new PrintStream(device, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.clearProperty("device.rooted");
        System.clearProperty("device.granted");
    }

    /**
     * Text is matched by containment and the button label exactly; the tests pair mButtonAction 0
     * with uninstall, 1 with close, 3 with install, 4 with launch and 5 with reboot.
     */
    private static void assertState(Main main, String text, String button, int action) {
        assertTrue(((TextView) main.findViewById(R.id.textView1)).getText().toString().contains(text));
        assertEquals(button, ((TextView) main.findViewById(R.id.button1)).getText().toString());
        assertEquals(action, main.mButtonAction);
    }

    @Test
    public void notRootedDeviceOffersClose() throws Exception {
        // Set before open, so Main sees an unrooted device from its first check.
        System.setProperty("device.rooted", "false");
        Main main = open("absent");
        assertState(main, "not rooted", "Close", 1);
        press(main, "button1");
        assertTrue(main.isFinishing());
    }

    @Test
    public void installCopiesTheApkAsRootAndOffersReboot() throws Exception {
        Main main = open("absent");
        assertState(main, "Click to install", "Install AppOps Root", 3);
        press(main, "button1");
        // The install is expected at app/AppOpsApp.apk under the folder that device.system maps
        // /system to.
        File installed = new File(system.getRoot(), "app/AppOpsApp.apk");
        // The copy must match the app's AppOpsLib.apk asset byte for byte, and no AppOpsLib.apk
        // may remain in the files directory.
        assertArrayEquals(main.getAssets().open("AppOpsLib.apk").readAllBytes(), Files.readAllBytes(installed.toPath()));
        assertTrue(device.toString().contains("device: mount -o remount,rw /system/"));
        assertTrue(device.toString().contains("device: # chmod 644 /system/app/AppOpsApp.apk"));
        assertFalse(new File(main.getFilesDir(), "AppOpsLib.apk").exists());
        assertState(main, "installed. Please reboot", "Reboot", 5);

        // press looks at the open dialog's buttons first, so Later needs the reboot dialog
        // showing; it must close the dialog without a restart, leaving the main button to reboot.
        press(main, "Later");
        assertNull(openDialog());
        assertFalse(device.toString().contains("restart"));
        press(main, "button1");
        assertTrue(device.toString().contains("device: restart"));
    }

    @Test
    public void updateInstallsAgainAndTheDialogReboots() throws Exception {
        Main main = open("system");
        press(main, "update");
        assertTrue(new File(system.getRoot(), "app/AppOpsApp.apk").exists());
        // Recreating Main and idling the looper checks that a dialog with a Reboot button is
        // showing again afterwards, since press would otherwise look for a layout id of that name.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        press(main, "Reboot");
        assertTrue(device.toString().contains("device: restart"));
        // The Reboot button is expected to close its dialog as well as restart.
        assertNull(openDialog());
    }

    @Test
    public void installWithoutRootAccessAsksAgain() throws Exception {
        // The grant is refused while the device still reports root, so install reaches the request
        // for access rather than the not-rooted state.
        System.setProperty("device.granted", "false");
        Main main = open("absent");
        press(main, "button1");
        // The failed install is expected to copy nothing and to keep offering install.
        assertState(main, "Root is not granted. Try again", "Install AppOps Root", 3);
        assertFalse(new File(system.getRoot(), "app/AppOpsApp.apk").exists());
    }

    @Test
    public void userAppIsUninstalledFromTheMainButton() throws Exception {
        Main main = open("user");
        assertState(main, "user app. Please uninstall it first", "Uninstall AppOps", 0);
        press(main, "button1");
        assertTrue(device.toString().contains("device: # pm uninstall pelrator.appops"));
        assertState(main, "uninstalled", "Reboot", 5);
        // The uninstall is also expected to leave no AppOpsLib.apk in the external files
        // directory.
        assertFalse(new File(main.getExternalFilesDir(null), "AppOpsLib.apk").exists());
    }

    @Test
    public void systemAppIsUninstalledFromTheUninstallButton() throws Exception {
        Main main = open("system");
        assertState(main, "found as system app", "Launch AppOps Root", 4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.update).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.uninstall).getVisibility());
        // Placing the apk in both priv-app and app checks that the uninstall button deletes it
        // from each location.
        File priv = new File(system.getRoot(), "priv-app/AppOpsApp.apk");
        File app = new File(system.getRoot(), "app/AppOpsApp.apk");
        priv.getParentFile().mkdirs();
        app.getParentFile().mkdirs();
        assertTrue(priv.createNewFile() && app.createNewFile());
        press(main, "uninstall");
        assertFalse(priv.exists() || app.exists());
        assertTrue(device.toString().contains("device: # pm uninstall pelrator.appops"));
        assertState(main, "uninstalled", "Reboot", 5);

        // Revoking the grant while Main is open sends the second uninstall into the refusal path,
        // after which install is offered.
        System.setProperty("device.granted", "false");
        press(main, "uninstall");
        assertState(main, "Root is not grant. Try again", "Install AppOps Root", 3);
    }

    @Test
    public void launchStartsAppOpsOrSaysItFailed() throws Exception {
        Main main = open("system");
        press(main, "button1");
        assertEquals(new ComponentName("pelrator.appops", "pelrator.appops.AppOps"),
                shadowOf(main).getNextStartedActivity().getComponent());
        assertTrue(main.isFinishing());

        main = open("system");
        // On a second Main, removing the AppOps activity from the package manager is expected to
        // make the launch fail and be reported, with close offered.
        shadowOf(main.getPackageManager()).removeActivity(new ComponentName("pelrator.appops", "pelrator.appops.AppOps"));
        press(main, "button1");
        assertState(main, "Ouuff, fail to launch", "Close", 1);
    }

    @Test
    public void stockAppOpsOpensSettingsOrToasts() throws Exception {
        Main main = open("absent");
        press(main, "launch_stock_appops");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings"), started.getComponent());
        assertEquals("com.android.settings.applications.AppOpsSummary", started.getStringExtra(":android:show_fragment"));

        // Once starts are checked, the Settings fragment intent has no target, so Main is expected
        // to show a toast instead of starting it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        press(main, "launch_stock_appops");
        assertEquals("Can not launch AppOps on this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyProOpensTheProAppInTheMarket() throws Exception {
        Main main = open("absent");
        assertEquals(View.VISIBLE, main.findViewById(R.id.buy_pro).getVisibility());
        press(main, "buy_pro");
        assertEquals("market://details?id=pelrator.appopsinstallerpro", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
