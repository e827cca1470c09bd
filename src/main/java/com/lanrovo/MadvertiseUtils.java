/*
 * Static helpers shared by the banner, interstitial and native adapters. They derive the SDK
 * initialization argument from the server parameter, turn SDK error text into Google error codes,
 * build an MNGPreference from the mediation request and its extras, and test the screen size used
 * to choose banner frames.
 */
package com.lanrovo;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.soltebex.util.MNGPreference;

/**
 * 
 * All some useful methods that can be used in the SolteBex SDK
 *
 */

public class MadvertiseUtils {
	/**
	 * Returns the part of the server parameter before the first '/', skipping
	 * one leading '/'; empty if there is no such part.
	 */
	public static String getFirstPathSegment(String serverParameter){
		// Examples: "abc/def" gives "abc", and "/abc/def" skips the leading slash and also gives
		// "abc"; "/abc", "abc" and "/" all give the empty string.
		if (serverParameter.length() > 0) {
			if (serverParameter.indexOf((int) '/') == 0) {
				if (serverParameter.length() <= 1) {
					return "";
				} else {
					String test = serverParameter.substring(1);
					if (test.indexOf((int) '/') == -1) {
						return "";
					}
					return test.substring(0, test.indexOf((int) '/'));
				}
			} else if (serverParameter.indexOf((int) '/') == -1) {
				return "";
			} else {
				return serverParameter.substring(0, serverParameter.indexOf((int) '/'));
			}
		}
		return "";
	}
	
	protected static int toErrorCode(String message){

        // Matching is on the exact whole string, case included, and any other text yields
        // ERROR_CODE_NO_FILL.
        switch (message){
            case "Invalid request":
                return AdRequest.ERROR_CODE_INVALID_REQUEST;

            case "Network Error":
                return AdRequest.ERROR_CODE_NETWORK_ERROR;

            case "Internal error":
            	return AdRequest.ERROR_CODE_INTERNAL_ERROR;
            
            default:
            	return AdRequest.ERROR_CODE_NO_FILL;
        }

    }
    /**
     * Build a mngadspreference from mediationAdRequest and extraBundle
     */
    
    protected static MNGPreference buildPreference(Bundle extraBundle, MediationAdRequest mediationAdRequest, Context context){
    	MNGPreference preference = new MNGPreference();
    	
		// Only latitude and longitude are copied from the request. Without a request location this
		// new Location keeps its default 0, 0 coordinates, and it is still passed to setLocation
		// in every branch.
		Location l = new Location("network");
		if(mediationAdRequest.getLocation()!=null){
			l.setLatitude(mediationAdRequest.getLocation().getLatitude());
			l.setLongitude(mediationAdRequest.getLocation().getLongitude());	
		}
		// consentFlag is parsed as a decimal integer. An unparseable value such as "yes" falls
		// back to 2, the same value used when the key is absent.
		if(extraBundle.getString("consentFlag")!=null){
			try{
				preference.setLocation(l,Integer.parseInt(extraBundle.getString("consentFlag")),context);	
			}
			catch(Exception e){
				preference.setLocation(l,2,context);
			}
		}
		else{
			preference.setLocation(l,2,context);	
		}

		// Keywords are set only when customTargeting is present. With more than one request
		// keyword, the first in iteration order is appended after a semicolon, e.g. "sports" with
		// {"a","b"} gives "sports;a"; otherwise customTargeting alone is used.
		if(extraBundle.getString("customTargeting")!=null){
			if(mediationAdRequest.getKeywords()!=null){
				String[] stringAr = mediationAdRequest.getKeywords().toArray(new String[mediationAdRequest.getKeywords().size()]);
				if(mediationAdRequest.getKeywords().toArray().length>1){
					preference.setKeyword(extraBundle.getString("customTargeting") + ";" +stringAr[0]);
				}
				else{
					preference.setKeyword(extraBundle.getString("customTargeting"));
				}
			}
			else {
				preference.setKeyword(extraBundle.getString("customTargeting"));
			}
		}
    	return preference;
    }
    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout, so only the LARGE and XLARGE sizes return true;
        // NORMAL and SMALL return false.
        boolean isXLarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean isLarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);

        return (isXLarge || isLarge);
    }
}
