package com.lanrovo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.soltebex.SolteBexFactory;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MNGNativeListener;

/**
 * MadvertiseCustomEventNativead uses the Google Custom Event feature
 * to show an adview for a Native Ad.
 */

public class MadvertiseCustomEventNativead implements CustomEventNative, MNGNativeListener {
    private SolteBexFactory factory;
    private Context context;
    private CustomEventNativeListener listener;
    
    /**
     * CustomEventNative implementation.
     */
    
    /**
     * Called to load an ad from ad network.
     *
     * @param context Context
     * @param listener Listener for the adapter to load the ad.
     * @param serverParameter String parameter defined from the server side.
     * @param mediationAdRequest Targeting information for ad request.
     * @param customEventExtra Any "extra" objects used in the request.


     */
    @Override
    public void requestNativeAd(final Context context,
                                final CustomEventNativeListener listener,
                                final String serverParameter,
                                NativeMediationAdRequest mediationAdRequest,
                                final Bundle customEventExtra){
    	
        // Only unified native requests are served. Any other request fails at once, before the
        // listener and context are stored.
        if (!mediationAdRequest.isUnifiedNativeAdRequested()) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        this.listener = listener;
        // The context is kept because nativeObjectDidLoad passes it to the mapper.
        this.context = context;
       
        // A null or empty server parameter only logs a debug line, and the listener is never
        // called.
        if(serverParameter!=null && !serverParameter.isEmpty()){
            // Initialization uses the part before the first '/', and the whole parameter is the
            // placement id.
            SolteBexFactory.initialize(context, MadvertiseUtils.getFirstPathSegment(serverParameter));
            factory = new SolteBexFactory(context);
            factory.setNativeListener(this);
            factory.setPlacementId(serverParameter);
            // A preference is built only from extras; without them the native ad loads with no
            // preference.
            if (customEventExtra!=null) {
            	 factory.loadNative(MadvertiseUtils.buildPreference(customEventExtra,mediationAdRequest,this.context));
            }else{
            	factory.loadNative();
            }
        }
        else{
        	Log.d("MNG DFP","Server Parameter not ok ");
        }

    }
    
    @Override
    public void onDestroy() {
    	if (factory != null) {
    		factory.releaseMemory();
    	}
    }
    
    @Override
    public void onResume() {
    	
    }

    @Override
    public void onPause() {
    	
    }

	@Override
	public void nativeObjectDidLoad(MNGNativeObject object) {
		// The mapper copies the object's text fields and badge when it is built.
		MadvertiseNativeAdMapper nativeAdMapper = new MadvertiseNativeAdMapper(object,this.context);
		this.listener.onAdLoaded(nativeAdMapper);
		
	}


	@Override
	public void nativeObjectDidFail(Exception exception) {
		// The error code comes from the exception's toString text; see toErrorCode.
		this.listener.onAdFailedToLoad(MadvertiseUtils.toErrorCode(exception.toString()));
	}
}
