package com.soltebex.sdk.perf.video.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.video.CompanionListener;

/**
 * The controls over an ad's video: the sound toggle, and at the end the end frame (the companion
 * banner, else the cover or the last frame) with a replay button. Taps elsewhere are the video's
 * click.
 */
public class VideoControlLayer extends RelativeLayout {

    public interface ControlListener {
        void onAction(String action);
    }

    private final TextView soundButton;
    private final TextView replayButton;
    private final ImageView endFrame;
    private WebView companionView;
    private ControlListener controlListener;
    private MNGVastConfiguration vastConfiguration;
    private CompanionListener companionListener;
    private boolean muted;

    public VideoControlLayer(Context context) {
        super(context);
        endFrame = new ImageView(context);
        endFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
        endFrame.setVisibility(GONE);
        addView(endFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        soundButton = button(context, "Son");
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action(muted ? "video_audio_event_unmute" : "video_audio_event_mute");
                if (muted) {
                    showUnmuted();
                } else {
                    showMuted();
                }
            }
        });
        LayoutParams soundParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        soundParams.addRule(ALIGN_PARENT_BOTTOM);
        soundParams.addRule(ALIGN_PARENT_RIGHT);
        addView(soundButton, soundParams);

        replayButton = button(context, "Revoir");
        replayButton.setVisibility(GONE);
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action("video_audio_event_replay");
            }
        });
        LayoutParams replayParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        replayParams.addRule(CENTER_IN_PARENT);
        addView(replayButton, replayParams);
    }

    private static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xCC000000);
        button.setGravity(Gravity.CENTER);
        int padding = (int) DisplayUtils.dpToPx(8, context);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private void action(String action) {
        if (controlListener != null) {
            controlListener.onAction(action);
        }
    }

    public void setControlListener(ControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setFallbackClick(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Lays the controls over the video's own area.
     */
    public void updateLayout(ViewGroup.LayoutParams videoParams, float overlayAlpha) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = videoParams.width;
            params.height = videoParams.height;
            setLayoutParams(params);
        }
        if (params instanceof LayoutParams) {
            ((LayoutParams) params).addRule(CENTER_IN_PARENT);
        }
        replayButton.setAlpha(Math.max(overlayAlpha, 0.5f));
    }

    public void showMuted() {
        muted = true;
        soundButton.setText("Muet");
    }

    public void showUnmuted() {
        muted = false;
        soundButton.setText("Son");
    }

    public void showPlayingState() {
        endFrame.setVisibility(GONE);
        replayButton.setVisibility(GONE);
        soundButton.setVisibility(VISIBLE);
        if (companionView != null) {
            companionView.setVisibility(GONE);
        }
    }

    public void showIdleState() {
        endFrame.setVisibility(GONE);
        replayButton.setVisibility(GONE);
        soundButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the companion of the current orientation, else the cover, else the last frame, over
     * the background colour, with the replay button.
     */
    public void showEndFrame(Bitmap lastFrame, Bitmap cover, int backgroundColor) {
        soundButton.setVisibility(GONE);
        replayButton.setVisibility(VISIBLE);
        MNGCompanionAdConfiguration companion = getCompanionConfig();
        if (companion != null) {
            if (companionView == null) {
                companionView = new WebView(getContext());
                addView(companionView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                companionView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, android.view.MotionEvent event) {
                        if (event.getAction() == android.view.MotionEvent.ACTION_UP && companionListener != null) {
                            companionListener.onCompanionClicked(getCompanionConfig());
                        }
                        return true;
                    }
                });
            }
            companionView.setBackgroundColor(backgroundColor);
            companionView.loadDataWithBaseURL(null, companion.toHtml(), "text/html", "UTF-8", null);
            companionView.setVisibility(VISIBLE);
            if (companionListener != null) {
                companionListener.onCompanionShown(companion);
            }
            return;
        }
        endFrame.setBackgroundColor(backgroundColor);
        endFrame.setImageBitmap(cover != null ? cover : lastFrame);
        endFrame.setVisibility(VISIBLE);
    }

    public void setVastConfiguration(MNGVastConfiguration vastConfiguration, CompanionListener companionListener) {
        this.vastConfiguration = vastConfiguration;
        this.companionListener = companionListener;
    }

    /**
     * @return the companion for the screen's orientation, null when the ad has none
     */
    public MNGCompanionAdConfiguration getCompanionConfig() {
        if (vastConfiguration == null) {
            return null;
        }
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape ? vastConfiguration.getLandscapeCompanion() : vastConfiguration.getPortraitCompanion();
    }

    public void release() {
        controlListener = null;
        companionListener = null;
        if (companionView != null) {
            companionView.destroy();
            companionView = null;
        }
        endFrame.setImageBitmap(null);
    }
}
