/*
 * Wraps an MNGNativeObject as a Google UnifiedNativeAdMapper. The constructor copies the object's
 * title, social context, body, call to action and star rating into the mapper's asset fields, and
 * it stores the object's badge in the extras. trackViews later hands the rendered views back to
 * the object so the object can register them for interaction.
 */
package com.lanrovo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.soltebex.MNGNativeObject;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.ArrayList;
import java.util.Map;

public class MadvertiseNativeAdMapper extends  UnifiedNativeAdMapper{
	
    private final MNGNativeObject nativeObject;


	public MadvertiseNativeAdMapper(MNGNativeObject object, Context context) {
		super();
		this.nativeObject = object;
		
        setHeadline(object.getTitle());
        setAdvertiser(object.getSocialContext() );
        setBody(object.getBody());
        setCallToAction(object.getCallToAction());
        setStarRating(object.getStarRating());
        addAdChoicesExtra();
        
	}
	/**
     * Add AdChoices extra.
     */
    private void addAdChoicesExtra() {
        Bundle extras = new Bundle();

        // Kept under the AD_CHOICES_VIEW key of the extras bundle; putParcelable only compiles
        // here because the badge is a Parcelable.
        extras.putParcelable("AD_CHOICES_VIEW",nativeObject.getBadge());
        setExtras(extras);
    }
	
	@Override
	public void recordImpression() {
		
	}

	@Override
	public void handleClick(View view) {

	}
	@Override
	public void untrackView(View view) {
		super.untrackView(view);
	}

	@Override
    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
            Map<String, View> nonClickableAssetViews) {

        ArrayList<View> clickableViews = new ArrayList<>();
        ImageView icon=null;
        View iconContainer=null;
        View textContainer=null;
        View container=null;
        // Four keyed views are taken from the clickable map: 3003 as the icon ImageView, 3002 as
        // the text view, 3008 as the icon container and 3006 as the container.
        for (Map.Entry<String, View> asset : clickableAssetViews.entrySet()) {

            clickableViews.add(asset.getValue());

            if(asset.getKey().equals("3003")){
        		icon = (ImageView)asset.getValue();
        	}
        	if(asset.getKey().equals("3002")){
        		textContainer = asset.getValue();
        	}
        	if(asset.getKey().equals("3008")){
        		iconContainer = asset.getValue();
        	}
        	if(asset.getKey().equals("3006")){
        		container = asset.getValue();
        	}
        }
        // Views are registered only when all four keys were present. The container must be a
        // MAdvertiseNativeContainer and the icon container a ViewGroup, otherwise the casts throw
        // ClassCastException.
        if(icon!=null&&iconContainer!=null && textContainer!=null && container!=null){
        	this.nativeObject.registerViewForInteraction((MAdvertiseNativeContainer)container,(ViewGroup) iconContainer, icon,(View) textContainer);

        }
        
    }
	
}
