/*
 * Checks AdUtil against the ad implementation on the test classpath, giving each test a fresh
 * Robolectric Main and an ad container from AdExample.container. Most checks read the banner that
 * implementation puts in the container. Its text carries the ad id, whether an ad was requested
 * and a paused suffix, so each AdUtil call shows up as a change of text. The interstitial test
 * first pins the chance helper rand at its edges, then follows the interstitial through
 * Robolectric's record of dialogs.
 */
package org.dalritro.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelrator.appopsinstaller.Main;
import pelrator.appopsinstaller.R;

@RunWith(RobolectricTestRunner.class)
public class AdUtilTest {
    private Main activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Main.class).setup().get();
        container = AdExample.container(activity);
    }

    private String banner() {
        // Exactly one child is required, so a second setup must replace the earlier banner rather
        // than add one beside it.
        assertEquals(1, container.getChildCount());
        return ((TextView) container.getChildAt(0)).getText().toString();
    }

    @Test
    public void hasAdAnswersTheLoadedImplementation() {
        assertTrue(AdUtil.hasAd());
    }

    @Test
    public void setupPutsABannerWithTheAdIdFromResources() {
        AdUtil.setup(activity, container.getId());
        // The expected ad id comes from the app's resources, so the test follows whatever
        // R.string.ad_id holds.
        assertEquals("Ad banner " + activity.getString(R.string.ad_id) + ", ad requested", banner());
        // Passing the container itself with false is expected to give the same id without the
        // request marker, still as the only child.
        AdUtil.setup(activity, container, false);
        assertEquals("Ad banner " + activity.getString(R.string.ad_id), banner());
    }

    @Test
    public void removeDestroysTheAdAndHidesTheContainer() {
        AdUtil.setup(activity, container.getId());
        AdUtil.remove(activity, container.getId());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void pauseAndResumeReachTheAd() {
        AdUtil.setup(activity, container.getId());
        AdUtil.pause();
        assertTrue(banner().endsWith(", paused"));
        AdUtil.resume();
        assertFalse(banner().endsWith(", paused"));
    }

    @Test
    public void getAdAppsListsTheImplementationsApps() {
        assertTrue(AdUtil.getAdApps(activity).isEmpty());
    }

    @Test
    public void interstitialIsShownOnlyWhenDrawn() {
        // rand is expected to be true for 100 and 101 and false for 0 and -1, so 100 and 0 are the
        // values below that are expected to show and skip the interstitial on every run.
        assertTrue(AdUtil.rand(100) && AdUtil.rand(101));
        assertFalse(AdUtil.rand(0) || AdUtil.rand(-1));
        AdUtil.initInterstitial(activity, 100);
        assertTrue(AdUtil.displayInterstitial());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        AdUtil.initInterstitial(activity, 0);
        assertFalse(AdUtil.displayInterstitial());
        // isShowing false on the latest recorded dialog means neither the dismissed interstitial
        // nor a new one is on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
