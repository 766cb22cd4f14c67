/*
 * Runs each public AdUtil call once against a Main activity that Robolectric builds and starts,
 * and prints one line per call. container makes the view that AdUtil is handed by id. show turns
 * that view into text, its visibility plus each child's text, so the log records what the ad left
 * there after each step. The interstitial is prepared twice, with 100 and then 0, so the log shows
 * it displayed once and refused once, as AdUtilTest asserts for those values. remove runs last
 * because it empties and hides the container that the earlier lines print.
 */
package org.dalritro.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelrator.appopsinstaller.Main;

/**
 * The example of the ad helper: AdUtil's calls on the app's activity, with what each gave back
 * and what the ad container holds. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    @Test
    public void example() {
        Main activity = Robolectric.buildActivity(Main.class).setup().get();
        FrameLayout container = container(activity);
        System.out.println("hasAd: " + AdUtil.hasAd());
        AdUtil.setup(activity, container.getId());
        System.out.println("setup: " + show(container));
        AdUtil.pause();
        System.out.println("pause: " + show(container));
        AdUtil.resume();
        System.out.println("resume: " + show(container));
        System.out.println("getAdApps: " + AdUtil.getAdApps(activity));
        AdUtil.initInterstitial(activity, 100);
        System.out.println("initInterstitial 100, displayInterstitial: " + AdUtil.displayInterstitial());
        AdUtil.initInterstitial(activity, 0);
        System.out.println("initInterstitial 0, displayInterstitial: " + AdUtil.displayInterstitial());
        AdUtil.remove(activity, container.getId());
        System.out.println("remove: " + show(container));
    }

    /** An ad container with an id, added to the activity. */
    static FrameLayout container(Main activity) {
        FrameLayout container = new FrameLayout(activity);
        // A generated id is needed because AdUtil.setup and remove take the container's id rather
        // than the view; generateViewId also keeps it from clashing with ids in Main's layout.
        container.setId(View.generateViewId());
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    static String show(ViewGroup container) {
        StringBuilder s = new StringBuilder(container.getVisibility() == View.VISIBLE ? "container visible" : "container hidden");
        for (int i = 0; i < container.getChildCount(); i++) {
            // The cast assumes every child is a TextView, as the banner the loaded implementation
            // adds is; any other child would throw ClassCastException.
            s.append(", holds \"").append(((TextView) container.getChildAt(i)).getText()).append('"');
        }
        return s.toString();
    }
}
