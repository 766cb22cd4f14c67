/*
 * Wraps an optional ad implementation behind static calls that never throw. Each method catches
 * any Throwable, prints it and falls back to doing nothing, false or null. The implementation is
 * created lazily by hasAd, setup, getAdApps or initInterstitial and kept in one static field
 * shared by all callers, while pause, resume and destroy act only once it exists. Interstitials
 * need initInterstitial first, since displayInterstitial shows one only if that call's random draw
 * succeeded.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import pelrator.appopsinstaller.R;

import java.util.ArrayList;

public class AdUtil {
	private static AdmobHelperInf ad = null;
	/**
	 * Holds the result of the last initInterstitial draw; displayInterstitial shows nothing while
	 * it is false.
	 */
	private static boolean showInterstitial;

	public static boolean hasAd() {
		try {
			if (ad == null)
				init();

			if (ad != null) {
				return ad.hasAds();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return false;
	}

	private static void init() {
		try {
			if (ad == null) {
				// The ad implementation is optional and loaded by reflection if present.
				ad = (AdmobHelperInf) Class.forName(
						"com.anttek.ad.AdmobHelper").newInstance();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void setup(Activity context, int containerId) {
		setup(context, (ViewGroup) context.findViewById(containerId), true);
	}

	/**
	 * Acts only when the container view is found; it then destroys the shared instance and hides
	 * the container, but leaves the field set.
	 */
	public static void remove(Activity context, int containerId) {
		View v = context.findViewById(containerId);
		if (v != null) {
			destroy();
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * isRequestAd is passed through unchanged; the overload taking a container id always passes
	 * true.
	 */
	public static void setup(Activity context, ViewGroup container, boolean isRequestAd) {
		try {
    		if (ad == null)
    			init();
    		
			if (ad != null) {
				String adId = context.getString(R.string.ad_id);
				ad.setup(context, container, adId, isRequestAd);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void destroy() {
		try {
			if (ad != null) {
				ad.onDestroy();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		try {
			if (ad != null) {
				ad.onPause();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void resume() {
		try {
			if (ad != null) {
				ad.onResume();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static ArrayList<AdApp> getAdApps(Context context) {
		try {
			if (ad == null)
				init();
			if (ad != null) {
				return ad.getAdApps(context);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Returns null, not an empty list, when no implementation loaded or the call failed, so
		// callers must check.
		return null;
	}
	
	public static final void initInterstitial(Activity c, int percent) {
		try {
			showInterstitial = rand(percent);
			if (showInterstitial) {
				init();
				String adId = c.getString(R.string.ad_id);
				ad.initInterstitial(c, adId);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * For percent 30 this passes when Math.random()*100 falls in [0,30). A percent of 100 or more
	 * always passes, and 0 or less never does.
	 */
	public static final boolean rand(int percent) {
		return percent >= 100 || (Math.random() * 100 < percent);
	}

	public static final boolean displayInterstitial() {
		try {
			if (showInterstitial)
				return ad.displayInterstitial();
		} catch (Throwable e) {
		}

		return false;
	}
}
