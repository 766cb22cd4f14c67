/*
 * Stand-in for the ad service's implementation, which can't be had here. It shows no real
 * ads: a placeholder banner and interstitial that show the ad id they were given.
 */
package com.anttek.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import org.dalritro.ad.AdApp;
import org.dalritro.ad.AdmobHelperInf;

import java.util.ArrayList;

/**
 * The banner is a yellow label added to the container; setup removes any earlier one via
 * onDestroy, and pause tags its text until resume restores it.
 */
public class AdmobHelper implements AdmobHelperInf {
	private TextView banner;
	private String bannerText;
	private AlertDialog interstitial;

	public boolean hasAds() {
		return true;
	}

	public void setup(Activity context, ViewGroup container, String adId, boolean isRequestAd) {
		onDestroy();
		bannerText = "Ad banner " + adId + (isRequestAd ? ", ad requested" : "");
		banner = new TextView(context);
		banner.setText(bannerText);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.YELLOW);
		container.addView(banner);
	}

	public void onDestroy() {
		if (banner != null && banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		banner = null;
	}

	public void onPause() {
		if (banner != null) {
			banner.setText(bannerText + ", paused");
		}
	}

	public void onResume() {
		if (banner != null) {
			banner.setText(bannerText);
		}
	}

	public ArrayList<AdApp> getAdApps(Context context) {
		return new ArrayList<AdApp>();
	}

	public void initInterstitial(Activity context, String adId) {
		interstitial = new AlertDialog.Builder(context).setTitle("Interstitial ad").setMessage(adId).create();
	}

	public boolean displayInterstitial() {
		if (interstitial == null) {
			return false;
		}
		interstitial.show();
		return true;
	}
}
