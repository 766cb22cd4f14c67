/*
 * Static helpers that build and fire Android intents: start an activity class, compose a
 * plain-text send, open URLs or market-pattern URIs built from string resources, open an app's
 * settings page, build an explicit launcher intent, and ask the package manager whether any
 * activity can handle an action. Nearly every helper catches any Throwable and only prints the
 * stack trace, so a missing handler never reaches the caller; the two startActivity overloads turn
 * that outcome into a boolean instead. The URL, send and market helpers add
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a non-Activity
 * context.
 */
package pelrator.appopsinstaller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class Intents {

    /**
     * Returns false rather than throwing when the class is not a declared activity or the start
     * fails; no NEW_TASK flag is added, so c should normally be an Activity.
     */
    public static boolean startActivity(final Context c, final Class<?> clazz) {
        boolean succ = true;
        try {
            final Intent intent = new Intent(c, clazz);
            c.startActivity(intent);
        } catch (Throwable e) {
            succ = false;
            e.printStackTrace();
        }
        return succ;
    }

    /**
     * The launched activity's result comes back to context's onActivityResult under requestCode;
     * false means the launch itself threw.
     */
    public static boolean startActivity(final Activity context, final Class<?> clazz, final int requestCode) {
        boolean succ = true;
        try {
            final Intent intent = new Intent(context, clazz);
            context.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
            succ = false;
            e.printStackTrace();
        }
        return succ;
    }


    public static void startEmailIntent(final Context context, final String email, final String subject, final String content) {
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            // EXTRA_EMAIL expects a String array of recipients, so the single address is wrapped
            // in a one-element array.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, content);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emailIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void startMarketAppActivity(final Context context, final String pkg) {
        try {
            // The resource pattern is formatted with pkg as its argument, and the resulting string
            // is parsed as the VIEW target.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_app_pattern, pkg)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (final Throwable t) {
            t.printStackTrace();
        }

    }


    public static void openUrl(final Context context, final String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (final Throwable t) {
            t.printStackTrace();
        }

    }

    public static void openUrl(final Context context, final int id) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(id)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (final Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Unlike the other helpers, a failure here is swallowed without even printing a stack trace.
     */
    public static void startMarketDevActivity(final Context context, final String author) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.common_market_dev_pattern, author)));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Throwable e) {
        }
    }

    /**
     * Only builds the intent and never starts it; the explicit component skips resolution, while
     * ACTION_MAIN plus CATEGORY_LAUNCHER match how a home screen launches an app.
     */
    public static Intent getLaunchIntent(String pkg, String activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(
                pkg, activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Leaves out FLAG_ACTIVITY_NEW_TASK, unlike startMarketAppActivity, so the result is delivered
     * back to the calling activity under request.
     */
    public static void startMarketAppActivityForResult(final Activity activity, final String packagename, final int request) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.common_market_app_pattern, packagename)));
            activity.startActivityForResult(i, request);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Tries the public APPLICATION_DETAILS_SETTINGS action with a package: URI first; only if
     * starting it throws does it fall back to the explicit Settings component, which takes the
     * package name in a "pkg" extra.
     */
    public static void showPackageDetail(final Context context, final String pkg) {
        boolean succ = true;
        try {
            final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + pkg));
            context.startActivity(intent);
        } catch (Throwable e) {
            succ = false;
            e.printStackTrace();
        }

        if (!succ) {
                try {
                    final Intent intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("pkg", pkg);
                    context.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }        
    }
    
    public static boolean isIntentAvailable(Context context, String action, String mimetype, String scheme) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        // setData and setType each clear the other field, so setDataAndType is needed when both
        // are given; with neither, only the bare action is queried.
        if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(mimetype)){
            Uri fakeUrl = Uri.parse(scheme + "://hyper/faker");
            intent.setDataAndType(fakeUrl, mimetype);
        } else if(!TextUtils.isEmpty(scheme)){
            Uri fakeUrl = Uri.parse(scheme + "://hyper/faker");
            intent.setData(fakeUrl);
        } else if(!TextUtils.isEmpty(mimetype)){
            intent.setType(mimetype);
        }
        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach; any single match returns true.
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;        
    }
}
