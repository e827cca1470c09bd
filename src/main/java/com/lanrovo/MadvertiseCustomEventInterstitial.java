/*
 * Adapts a Google Mobile Ads custom-event interstitial to the SolteBex SDK. requestInterstitialAd
 * builds a SolteBexFactory for the placement and registers this object for both click and
 * interstitial callbacks. Those callbacks are forwarded to the Google listener as loaded, failed,
 * clicked and closed events. showInterstitial reads the factory, so it must follow a request that
 * had a non-empty server parameter.
 */
package com.lanrovo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;

/**
 * Adapter class for using madvertise's intersitials with the Google mediation
 * SDK.
 * 
 */
public class MadvertiseCustomEventInterstitial implements
		CustomEventInterstitial, MNGClickListener,
		MNGInterstitialListener {
	private SolteBexFactory factory;
	private CustomEventInterstitialListener listener;

	@Override
	public void requestInterstitialAd(Context context,CustomEventInterstitialListener listener, String serverParameter,
			MediationAdRequest mediationAdRequest, Bundle bundle) {
		this.listener = listener;
		if(serverParameter!=null && !serverParameter.isEmpty()){
			SolteBexFactory.initialize(context, MadvertiseUtils.getFirstPathSegment(serverParameter));
			factory = new SolteBexFactory(context);
			factory.setPlacementId(serverParameter);
			factory.setClickListener(this);
			factory.setInterstitialListener(this);
			if(bundle!=null){
				factory.loadInterstitial(MadvertiseUtils.buildPreference(bundle,mediationAdRequest,context),false);
			}
			else{
				factory.loadInterstitial(false);
			}
		}
		else{
			// No load starts on this path and no SDK listener is registered, so the Google
			// listener hears neither a load nor a failure.
			Log.d("MNG DFP", "Server Parameter not ok ");
		}

	}
	
	@Override
	public void showInterstitial() {
		// Only a ready ad is shown. onAdOpened is reported before displayInterstitial runs, and
		// nothing is reported when the ad is not ready.
		if(factory.isInterstitialReady()) {
			this.listener.onAdOpened();
			factory.displayInterstitial();
		}
	}
	
	@Override
	public void onDestroy() {
		if (factory != null) {
			factory.releaseMemory();
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onAdClicked() {
		this.listener.onAdClicked();
	}

	@Override
	public void interstitialDidLoad() {
		this.listener.onAdLoaded();
	}

	@Override
	public void interstitialDidFail(Exception exception) {
		// Error text is mapped through toErrorCode, which falls back to no fill.
		this.listener.onAdFailedToLoad(MadvertiseUtils.toErrorCode(exception.toString()));
	}

	@Override
	public void interstitialDisappear() {
		this.listener.onAdClosed();
	}

}
