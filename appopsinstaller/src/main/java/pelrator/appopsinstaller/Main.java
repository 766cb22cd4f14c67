/*
 * Installs an APK bundled in assets as a system app on a rooted device, reports whether it is
 * already present, and can uninstall or launch it. Control runs as a small state machine: onCreate
 * queues message 0, handle routes 0 to checkAppOps, 1 to checkRoot and 2 to instapp, and each step
 * calls setState, which writes the status text, the main button label and mButtonAction.
 * onButtonClick later dispatches on that stored action, so the button's meaning always follows the
 * last setState call. Installation first copies the asset into app-private storage with
 * copyAssets, then uses a RootTools root shell to place it in a system app directory and offers a
 * reboot. The Update and Uninstall buttons call instapp and uninstallAppOps directly, bypassing
 * the handler.
 */
package pelrator.appopsinstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.execution.CommandCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Main extends Activity {
    /**
     * Package name of the installed app; used for the installed-state lookup, for pm uninstall and
     * for the launch intent.
     */
    private static final String APPOPS_PKG = "pelrator.appops";

    public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * The with_ad boolean resource switches between builds: true shows the buy-pro button, false
     * hides it and lengthens the system-app message in checkAppOps.
     */
    public static final boolean hasAd(Context c) {
        return c.getResources().getBoolean(R.bool.with_ad);
    }

    private TextView mText;

    private Button mButton;
    private Button mUninstallButton;
    private Button mUpdateButton;
    /**
     * Asset name, reused as the file name in getFilesDir(), so every copy overwrites the previous
     * one.
     */
    String filename = "AppOpsLib.apk";
    // Action run by mButton; -1 disables the button
    int mButtonAction = -1;
    /**
     * Created during construction on the main thread, so handle runs on the main looper and may
     * update views directly.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            handle(msg);
        }
    };
    /**
     * The two candidate system directories; instapp prefers priv-app when it exists, and
     * uninstallAppOps deletes from both.
     */
    String APPOPS_SYSFILE_PRIV = "/system/priv-app/";
    String APPOPS_SYSFILE_REG = "/system/app/";
    /**
     * The installed file is named APK, not after the asset, so both install and uninstall target
     * this name.
     */
    String APK = "AppOpsApp.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        if(hasAd(this)){
            findViewById(R.id.buy_pro).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intents.startMarketAppActivity(Main.this, "pelrator.appopsinstallerpro");
                }
            });
        } else {
            findViewById(R.id.buy_pro).setVisibility(View.GONE);
        }
        // Opens system Settings with the ":android:show_fragment" extra naming AppOpsSummary to
        // jump straight to the built-in screen; if the Settings activity cannot be started, a
        // toast reports it.
        findViewById(R.id.launch_stock_appops).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {    
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName("com.android.settings"	, 
                                                             "com.android.settings.Settings");
                        intent.setComponent(cn);
                        intent.putExtra(":android:show_fragment", "com.android.settings.applications.AppOpsSummary");
                        startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(Main.this, "Can not launch AppOps on this device.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        mUninstallButton = (Button) findViewById(R.id.uninstall);
        mUninstallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uninstallAppOps();
                }  
            });
        mUpdateButton = (Button) findViewById(R.id.update);
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    instapp();
                }
            });
        mText = (TextView) findViewById(R.id.textView1);
        mButton = (Button) findViewById(R.id.button1);
        mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick();
                }  
            });
        // Queuing the message rather than calling checkAppOps directly lets onCreate finish before
        // the first state is set.
        mHandler.sendEmptyMessage(0);
        if (!hasAd(this)){
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run(){
                }
                
            }, 3000);
        }
    }

    /**
     * Requires root access and a successful asset copy before touching the system; it deletes the
     * APK from both system directories, then queues pm uninstall in a root shell. If a step
     * throws, the catch shows Error with action 1, and neither later branch overrides it because
     * file is non-empty while deleted is still false.
     */
    protected void uninstallAppOps() {
        if (RootTools.isAccessGiven()) {
            String file = copyAssets();
            boolean deleted = false;
            if (!TextUtils.isEmpty(file)) {
                try {
                    RootTools.deleteFileOrDirectory(APPOPS_SYSFILE_PRIV + APK, true);
                    RootTools.deleteFileOrDirectory(APPOPS_SYSFILE_REG  + APK, true);
                    CommandCapture command = new CommandCapture(0, "pm uninstall " + APPOPS_PKG);
                    RootTools.getShell(true).add(command);
                    deleted = true;
                } catch(Throwable e) {
                    e.printStackTrace();
                    setState("Error: " + e.getMessage(), "Close", 1);
                }
            }
            if (deleted) {
                setState("AppOps uninstalled and disappear after a reboot", "Reboot", 5);
            } else if (TextUtils.isEmpty(file)) {
                setState("Cannot uninstall AppOps. Some error occured", "Reboot", 5);    
            }
        } else {
            // Action 3 makes the button retry through the install path, which checks root access
            // again.
            setState("Root is not grant. Try again", "Install AppOps Root", 3);    
        }
    }
	
    /**
     * Codes other than 0, 1 and 2 are ignored.
     */
    protected void handle(Message msg) {
        switch(msg.what) {
        case 1:
            checkRoot();
            break;
        case 0:
            checkAppOps();
            break;
        case 2:
            instapp();
            break;
        }
    }
	
    /**
     * Installs only with root access and a copied asset; a false return from copyFile becomes an
     * IOException so the catch shows its message with the Close action.
     */
    private void instapp() {
        if (RootTools.isAccessGiven()) {
            String file = copyAssets();
            boolean copied = false;
            if (!TextUtils.isEmpty(file)) {
                try {
                    String dest = null;
                    // priv-app is chosen whenever that directory exists; otherwise the APK goes to
                    // /system/app.
                    if (new File(APPOPS_SYSFILE_PRIV).exists()) {
                        dest = APPOPS_SYSFILE_PRIV + APK;
                    } else {
                        dest = APPOPS_SYSFILE_REG + APK;
                    }
                    copied = RootTools.copyFile(file, dest, true, false);
                    if (!copied) {
                        throw new IOException("Cannot copy " + file + " to " + dest);
                    }
                    RootTools.remount("/system/", "rw");
                    // Mode 644 gives the owner read and write and everyone else read only.
                    CommandCapture command = new CommandCapture(0, "chmod 644 " + dest);
                    RootTools.getShell(true).add(command);
                    // The private copy in getFilesDir() is removed once it has been placed in the
                    // system directory.
                    new File(file).delete();
                    showRebootDialog();
                    setState("AppOps Root installed. Please reboot your device", "Reboot", 5);
                } catch(Throwable e) {
                    e.printStackTrace();
                    setState("Error: " + e.getMessage(), "Close", 1);
                }
            }
            if (copied) {
                setState("AppOps Root installed. Please reboot your device", "Reboot", 5);
            }
        } else {
            setState("Root is not granted. Try again", "Install AppOps Root", 3);    
        }
    }

    private void showRebootDialog() {
        DialogFragment newFragment = new RebootDialogFragment();
        newFragment.show(getFragmentManager(), "reboot");
    }

    /**
     * A DialogFragment subclass must be public and static with a no-argument constructor so the
     * fragment manager can re-create it, for example after rotation.
     */
    public static class RebootDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Reboot")
                .setMessage("Reboot to take effect?")
                .setPositiveButton("Reboot", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Restarts the whole device through RootTools; "Later" only dismisses
                            // the dialog.
                            RootTools.restartAndroid();
                        }
                    })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

    /**
     * Only decides which state to show; access itself is checked later by isAccessGiven in instapp
     * and uninstallAppOps.
     */
    private void checkRoot() {
        setState("Check Root permission", "Waiting...", -1);
        if (RootTools.isRootAvailable()) {
            setState("Click to install AppOps Root as system app. Your device may reboot afterward.", 
                     "Install AppOps Root", 3);
        } else {
            setState("It seems that your device is not rooted. Google for how to root","Close", 1);
        }
    }
    
    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which falls
     * through to message 1 and the root check; an installed package returns early with action 0 or
     * 4.
     */
    private void checkAppOps() {
        setState("Check AppOps Root", "Waiting...", -1);
        PackageManager packageManager = getPackageManager();
        ApplicationInfo ai;
        try {
            ai = packageManager.getApplicationInfo(APPOPS_PKG, 0);
            if (ai != null) {
                // FLAG_SYSTEM is set only for apps in the system image, so a zero result means an
                // ordinary user install, which must be removed before a system install.
                if ((ai.flags & (ApplicationInfo.FLAG_SYSTEM)) == 0) {
                    setState("AppOps Root found, but it's user app. Please uninstall it first", "Uninstall AppOps", 0);
                } else {
                    if (hasAd(this)){
                        setState("AppOps Root found as system app. Congratulation. You can safely uninstall this app.", 
                                 "Launch AppOps Root", 4);
                    } else {
                        setState("AppOps Root found as system app. Congratulation. You can safely uninstall this app. If you just upgrade to Pro version, please click Update 'AppOps' to update the system App Ops apk", 
                                 "Launch AppOps Root", 4);
                    }
                    mUninstallButton.setVisibility(View.VISIBLE);
                    mUpdateButton.setVisibility(View.VISIBLE);
                }
                return;
            } 
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessage(1);
    }
	
    /**
     * Any action other than -1 enables the button; for example, setState("Check Root permission",
     * "Waiting...", -1) shows the text with a disabled button.
     */
    private void setState(String text, String button, int action) {
        mText.setText(text);
        mButton.setText(button);
        mButtonAction = action;
        mButton.setEnabled(mButtonAction != -1);
    }
	
    protected void onButtonClick(){
        switch(mButtonAction){
        case 0:
            uninstallAppOps();
            break;
        case -1:
            break;
        case 5:
             RootTools.restartAndroid();
             break;
        case 1:
             finish();
             break;
        case 2:
             break;
        case 3:
             mHandler.sendEmptyMessage(2);
             break;
        case 4:
             try {
                 // getLaunchIntentForPackage returns null when the package has no launcher
                 // activity; addFlags then throws, and the catch shows the failure state.
                 Intent intent = getPackageManager().getLaunchIntentForPackage(APPOPS_PKG);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);
                 // Closes the installer once the launched app has started.
                 finish();
             }catch (Throwable e){
                 setState("Ouuff, fail to launch AppOps Root", "Close", 1);
             }
             break;
        }
    }
    
    /**
     * Returns the copy's absolute path, or null on IOException, which callers test with
     * TextUtils.isEmpty. The finally block closes any stream left open when an exception skipped
     * the normal closes.
     */
    private String copyAssets() {
        String path = null;
        AssetManager assetManager = getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            File outFile = new File(getFilesDir(), filename);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            path = outFile.getAbsolutePath();
        } catch(IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
        return path;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes read; for example,
     * 2500 bytes are written as 1024, 1024 and 452.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
}
