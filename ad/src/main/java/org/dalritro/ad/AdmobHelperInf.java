/*
 * Ad operations: setup places a banner in a container, which is later paused, resumed or
 * destroyed; getAdApps lists promoted apps; initInterstitial prepares the interstitial that
 * displayInterstitial then shows.
 */
package org.dalritro.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The ad implementation that AdUtil loads by reflection.
 */
public interface AdmobHelperInf {
	boolean hasAds();

	void setup(Activity context, ViewGroup container, String adId, boolean isRequestAd);

	void onDestroy();

	void onPause();

	void onResume();

	ArrayList<AdApp> getAdApps(Context context);

	void initInterstitial(Activity context, String adId);

	boolean displayInterstitial();
}
