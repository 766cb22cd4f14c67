/*
 * Checks the Intents helpers by letting Robolectric record started activities instead of launching
 * them, then reading back each recorded intent's action, extras, data or component. Robolectric
 * normally accepts any intent. After checkActivities(true), starting an intent that no registered
 * activity resolves throws ActivityNotFoundException, and several tests use this to reach a
 * helper's failure or fallback path. The package-manager shadow registers activities and intent
 * filters so that resolution questions have known answers.
 */
package pelrator.appopsinstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent started() {
        // Each call removes the intent it returns, so every assertion reads the intent started
        // just before it.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startActivityAnswersWhetherItStarted() {
        Activity activity = Robolectric.buildActivity(Main.class).setup().get();
        // With any intent accepted, startActivity is expected to return true and start Main by
        // explicit component.
        assertTrue(Intents.startActivity(activity, Main.class));
        assertEquals(new ComponentName(app, Main.class), shadowOf(activity).getNextStartedActivity().getComponent());
        // The overload with 7 is expected to start for a result, with 7 as the request code.
        assertTrue(Intents.startActivity(activity, Main.class, 7));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, forResult.requestCode);
        assertEquals(new ComponentName(app, Main.class), forResult.intent.getComponent());

        shadowOf(app).checkActivities(true);
        // IntentsTest is no registered activity, so once starts are checked, startActivity is
        // expected to catch the failure and return false rather than throw.
        assertFalse(Intents.startActivity(activity, IntentsTest.class));
    }

    @Test
    public void startEmailIntentSendsAddressSubjectAndText() {
        Intents.startEmailIntent(app, "a@b.c", "subject", "text");
        Intent sent = started();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // EXTRA_EMAIL holds an array of addresses, so a single address is expected to arrive
        // wrapped in a one-element array.
        assertArrayEquals(new String[]{"a@b.c"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("subject", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void marketActivitiesUseThePatterns() {
        // The package name fills the details?id= market pattern, and the developer name fills the
        // search?q=pub: one.
        Intents.startMarketAppActivity(app, "a.b");
        assertEquals("market://details?id=a.b", started().getDataString());
        Intents.startMarketDevActivity(app, "someone");
        assertEquals("market://search?q=pub:someone", started().getDataString());
        Activity activity = Robolectric.buildActivity(Main.class).setup().get();
        Intents.startMarketAppActivityForResult(activity, "a.b", 3);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, forResult.requestCode);
        assertEquals("market://details?id=a.b", forResult.intent.getDataString());
    }

    @Test
    public void openUrlTakesAStringOrAResource() {
        Intents.openUrl(app, "http://example.com/");
        assertEquals("http://example.com/", started().getDataString());
        // Given a resource id, openUrl is expected to open the string as it stands, so the
        // pattern's %s placeholder survives unformatted.
        Intents.openUrl(app, R.string.common_market_dev_pattern);
        assertEquals("market://search?q=pub:%s", started().getDataString());
    }

    @Test
    public void getLaunchIntentNamesTheActivity() {
        Intent launch = Intents.getLaunchIntent("a.b", "a.b.C");
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(new ComponentName("a.b", "a.b.C"), launch.getComponent());
    }

    @Test
    public void showPackageDetailFallsBackToInstalledAppDetails() {
        Activity activity = Robolectric.buildActivity(Main.class).setup().get();
        // The first call, with any intent accepted, is expected to use the application details
        // settings action with a package: URI.
        Intents.showPackageDetail(activity, "a.b");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", detail.getAction());
        assertEquals("package:a.b", detail.getDataString());

        // Once starts are checked, the details action is unresolved and the only registered target
        // is the InstalledAppDetails activity, which must receive the package in the pkg extra.
        shadowOf(app).checkActivities(true);
        ComponentName fallback = new ComponentName("com.android.settings", "com.android.settings.InstalledAppDetails");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(fallback);
        Intents.showPackageDetail(activity, "a.b");
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(fallback, detail.getComponent());
        assertEquals("a.b", detail.getStringExtra("pkg"));
    }

    @Test
    public void isIntentAvailableAsksThePackageManager() throws Exception {
        // Nothing is registered yet, so the package manager is expected to resolve no activity.
        assertFalse(Intents.isIntentAvailable(app, Intent.ACTION_VIEW, "text/plain", "myscheme"));
        // The filter names the action, default category, scheme and type that the helper's query
        // is expected to carry.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("myscheme");
        filter.addDataType("text/plain");
        ComponentName viewer = new ComponentName("a.b", "a.b.Viewer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        assertTrue(Intents.isIntentAvailable(app, Intent.ACTION_VIEW, "text/plain", "myscheme"));
        // A filter that lists a data type rejects an intent with no type, so null as the type is
        // expected to find nothing.
        assertFalse(Intents.isIntentAvailable(app, Intent.ACTION_VIEW, null, "myscheme"));
    }
}
