/*
 * Plays a video from a URL with a MediaPlayer drawn onto a TextureView, and layers around it a
 * blurred copy of the frames, a tinted background, a click mask, a loading spinner and a control
 * layer. Callers build the view, attach listeners, then call setMediaData, which prepares the
 * player asynchronously and wires the surface callbacks; play, pause and stop follow, and release
 * tears it down. The control-layer actions and the audio-focus listener both update the shared
 * mediaVolume and volumeBeforeFocusLoss fields. The started, resumable and played flags decide
 * which VideoListener callback a play reports. Playback position is reported every 50 ms from a
 * main-looper handler.
 */
package com.soltebex.sdk.perf.video.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltebex.R;
import com.soltebex.sdk.perf.video.CompanionListener;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;

import java.io.IOException;

/**
 * Wrapper around a [MediaPlayer] to interface with [TextureView].
 */
@SuppressLint("ViewConstructor")
public class VideoPlayerView extends RelativeLayout {
    /**
     * Null until setMediaData and again after release, so most methods check it before use.
     */
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    /**
     * Shows frameBitmap, which applyBlur overwrites in place with the blurred pixels of each new
     * frame.
     */
    private ImageView blurView;
    private View backgroundView;

    private VideoControlLayer controlLayer;
    private FrameLayout clickMaskLayout;
    private ProgressBar progressBar;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private MNGVideoSettings videoSettings;

    /**
     * Created lazily at the video's size on the first surface update; blurredBitmap only backs the
     * RenderScript output allocation.
     */
    private Bitmap frameBitmap;
    private Bitmap blurredBitmap;
    private RenderScript renderScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private ScriptIntrinsicBlur blurScript;
    /**
     * Used for the background view when blur is off and handed to the control layer for the end
     * frame.
     */
    private int backgroundColor = Color.BLACK;

    private VideoListener videoListener;
    private VideoInfoListener videoInfoListener;
    /**
     * started is set by the first play and is not cleared in this class; it makes a newly
     * available surface restart playback and a destroyed surface pause it.
     */
    private boolean started;
    /**
     * Stays false until the first play and is the value passed to videoPlay.
     */
    private boolean played;
    /**
     * Only ever set to 0 or 1 here; volumeBeforeFocusLoss keeps the level to restore when audio
     * focus returns.
     */
    private float mediaVolume;
    /**
     * Set by pause and cleared by play, so the next play reports videoResumed instead of
     * videoPlay.
     */
    private boolean resumable;
    private float volumeBeforeFocusLoss;
    private Bitmap coverPlaceholder;

    /**
     * Keeps scheduleLayoutUpdate from registering a second global-layout listener while one is
     * waiting.
     */
    boolean layoutPending = false;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 50 ms until stopProgressUpdates removes it, and reports a position only
     * while the player is actually playing.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoListener != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
                videoListener.videoProgress(mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, 50);
        }
    };

    /**
     * Paired flags so each buffering cycle reports one start and one end: play sets started and
     * clears ended, and a 100 percent update does the reverse.
     */
    private boolean bufferingStarted = false;
    private boolean bufferingEnded = false;

    /**
     * Screen stays on while this view is attached; all child views exist once the constructor
     * returns.
     */
    public VideoPlayerView(Context context, MNGVideoSettings videoSettings, int backgroundColor) {
        super(context);
        setKeepScreenOn(true);
        this.videoSettings = videoSettings;
        this.backgroundColor = backgroundColor;
        initViews(context);
    }

    /**
     * Add order sets the stacking, bottom to top: blur image, background tint, video, click mask,
     * spinner, controls.
     */
    private void initViews(Context context) {
        setupAudioManager(context);
        setupTextureView(context);
        setupControlLayer(context);

        backgroundView = new View(context);
        backgroundView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Black until the surface becomes available, when its colour or alpha is set from the
        // settings.
        backgroundView.setBackgroundColor(Color.BLACK);

        blurView = new ImageView(context);
        blurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        progressBar.setVisibility(View.GONE);

        addView(blurView);
        addView(backgroundView);
        addView(textureView);
        addView(clickMaskLayout);
        addView(progressBar);
        addView(controlLayer);
    }

    /**
     * Defers a layout pass to the next global layout; the listener removes itself after its single
     * call.
     */
    private void scheduleLayoutUpdate() {
        if (layoutPending) return;
        layoutPending = true;

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateVideoLayout();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutPending = false;
            }
        });
    }

    /**
     * Fits the video inside this view while keeping its aspect ratio, e.g. a 1280x720 video in a
     * 1080x1920 view gives scale min(0.84375, 2.67) = 0.84375 and a 1080x607 texture.
     */
    private void updateVideoLayout() {
        float videoWidth = (mediaPlayer != null) ? mediaPlayer.getVideoWidth() : 0;
        float videoHeight = (mediaPlayer != null) ? mediaPlayer.getVideoHeight() : 0;

        // Before the view is measured or the video size is known, any dimension is 0, so the fit
        // is retried after the next layout.
        if (getHeight() == 0 || getWidth() == 0 || videoHeight == 0 || videoWidth == 0) {
            scheduleLayoutUpdate();
            return;
        }

        float scale = Math.min(getWidth() / videoWidth, getHeight() / videoHeight);
        if (scale == 0) return;

        LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
        layoutParams.width = (int) (videoWidth * scale);
        layoutParams.height = (int) (videoHeight * scale);
        textureView.setLayoutParams(layoutParams);

        // Gives the control layer the same bounds as the video so its overlay covers only the
        // picture.
        controlLayer.updateLayout(layoutParams, videoSettings.getOverlayAlpha());
    }

    /**
     * Runs on every new frame when blur is enabled, blurring the current frame into the background
     * image behind the video.
     */
    private void applyBlur() {
        if (!videoSettings.isBlurEnabled()) return;
        // Locks on this view around the lazy setup and the per-frame blur.
        synchronized (this) {
            // Create the bitmaps only once
            if (frameBitmap == null) {
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();

                // Create a bitmap to hold the frame
                try {
                    // Throws IllegalArgumentException while the video size is still 0; returning
                    // leaves frameBitmap null, so the next frame tries again.
                    frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                } catch (IllegalArgumentException ignored) {
                    return;
                }

                // Create a second bitmap for the blurred image
                blurredBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);

                // Show the frame bitmap in the blur view
                blurView.setImageBitmap(frameBitmap);
            }

            // Get current frame from TextureView
            if(frameBitmap != null && !frameBitmap.isRecycled()){
                // Copies the current frame into the existing bitmap, so no new bitmap is allocated
                // per frame.
                textureView.getBitmap(frameBitmap);
            }

            // Any RenderScript failure drops this frame and skips the invalidate below.
            try {
                // Initialize RenderScript objects only once
                if (renderScript == null) {
                    // RenderScript objects are built once: input bound to frameBitmap, output to
                    // blurredBitmap, with the blur radius from the settings.
                    renderScript = RenderScript.create(getContext());

                    // Create allocations once
                    inputAllocation = Allocation.createFromBitmap(renderScript, frameBitmap);
                    outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);

                    // Initialize script
                    blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    // ScriptIntrinsicBlur accepts radii above 0 up to 25, so the configured radius
                    // has to fall in that range.
                    blurScript.setRadius(videoSettings.getBlurRadius());
                    blurScript.setInput(inputAllocation);
                }

                // Copy new frame data to the allocation
                inputAllocation.syncAll(Allocation.USAGE_SCRIPT);
                // Apply blur
                blurScript.forEach(outputAllocation);
                // Copy result back to bitmap
                outputAllocation.copyTo(frameBitmap);
            } catch (Exception ignored) {
                return;
            }

        }
        // Update the view
        blurView.invalidate();
    }

    /**
     * Asks for transient focus on the music stream; the listener below reacts when the system
     * takes it away or gives it back.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            );
        }
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    private void setupAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Audio focus change listener
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (mediaPlayer == null) return;

                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Complete loss of audio focus
                        mediaPlayer.setVolume(0f, 0f);
                        if (videoInfoListener != null && mediaVolume != 0f)
                            videoInfoListener.volumeChange(0f);
                        if (controlLayer != null) controlLayer.showMuted();
                            break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Temporary loss (e.g., phone call)
                        mediaPlayer.setVolume(0f, 0f);
                        if (videoInfoListener != null && mediaVolume != 0f)
                            videoInfoListener.volumeChange(0f);
                        if (controlLayer != null) controlLayer.showMuted();
                        break;

                    // Returns instead of breaking so the shared tail does not zero the volume just
                    // restored.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        mediaPlayer.setVolume(volumeBeforeFocusLoss, volumeBeforeFocusLoss);
                        if (videoInfoListener != null && volumeBeforeFocusLoss != 0f)
                            videoInfoListener.volumeChange(volumeBeforeFocusLoss);
                        if (controlLayer != null) {
                            if (volumeBeforeFocusLoss == 0f) {
                                controlLayer.showMuted();
                            } else {
                                controlLayer.showUnmuted();
                            }
                        }
                        mediaVolume = volumeBeforeFocusLoss;
                        return;

                    default:
                        return;
                }
                // Shared tail for both loss cases.
                volumeBeforeFocusLoss = mediaVolume;
                mediaVolume = 0f;
            }
        };
    }

    private void setupControlLayer(Context context) {
        controlLayer = new VideoControlLayer(context);
        controlLayer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Unmute sets full volume and takes focus, mute drops focus, and replay calls play; every
        // action is ignored while there is no player.
        controlLayer.setControlListener(new VideoControlLayer.ControlListener() {
            @Override
            public void onAction(String action) {
                if (mediaPlayer != null) {
                    switch (action) {
                        case "video_audio_event_unmute":
                            mediaVolume = 1f;
                            mediaPlayer.setVolume(mediaVolume, mediaVolume);
                            requestAudioFocus();
                            if(videoInfoListener == null) break;
                            videoInfoListener.volumeChange(1f);
                            break;
                        case "video_audio_event_mute":
                            mediaVolume = 0f;
                            mediaPlayer.setVolume(mediaVolume, mediaVolume);
                            abandonAudioFocus();
                            if(videoInfoListener == null) break;
                            videoInfoListener.volumeChange(0f);
                            break;
                        case "video_audio_event_replay":
                            play();
                            break;
                    }
                }
            }
        });
        // Taps that the control layer does not handle itself go to videoClicked.
        controlLayer.setFallbackClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoListener != null) {
                    videoListener.videoClicked();
                }
            }
        });
    }

    /**
     * The texture starts full height and is sized exactly by updateVideoLayout. The click mask
     * shares the same LayoutParams instance, so later size changes made through the texture's
     * params apply to it too.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupTextureView(Context context) {
        textureView = new TextureView(context);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textLayoutParams.addRule(CENTER_IN_PARENT);
        textureView.setLayoutParams(textLayoutParams);
        textureView.setId(R.id.blurClickMaskId);

        clickMaskLayout = new FrameLayout(context);
        clickMaskLayout.setLayoutParams(textLayoutParams);
        clickMaskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoListener != null) {
                    videoListener.videoClicked();
                }
            }
        });
    }

    /**
     * Removing first keeps repeated calls from running two 50 ms loops at once.
     */
    public void startProgressUpdates() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
    }

    public interface VideoInfoListener {
        void volumeChange(float newVolume);
        void videoBufferStart();
        void videoBufferEnd();
    }

    public interface VideoListener {
        void videoPrepared();
        void videoClicked();
        void videoPlay(boolean isAutoPlay);
        void videoResumed();
        void videoProgress(int currentMilli);
        void videoPaused();
        void videoCompleted();
        void videoError();
    }

    public void seekTo(int milli) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milli);
        }
    }

    public void setVastConfiguration(
            MNGVastConfiguration vastConfig,
            CompanionListener companionListener
            ) {
        controlLayer.setVastConfiguration(vastConfig, companionListener);
    }

    public void setControlListener(VideoControlLayer.ControlListener controlListener) {
        this.controlLayer.setControlListener(controlListener);
    }

    public void stopProgressUpdates() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Stops playback before nulling handler and audioManager, because stop uses both. Afterwards
     * the progress methods do nothing, and the bitmaps, allocations and script are destroyed.
     */
    public void release() {
        controlLayer.release();
        stop();

        progressRunnable = null;
        handler = null;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        videoListener = null;
        removeAllViews();

        textureView = null;
        progressBar = null;
        blurView = null;

        if(frameBitmap != null && !frameBitmap.isRecycled()) frameBitmap.recycle();
        frameBitmap = null;
        if(blurredBitmap != null && !blurredBitmap.isRecycled()) blurredBitmap.recycle();
        blurredBitmap = null;
        if(renderScript != null) renderScript.destroy();
        renderScript = null;
        if(inputAllocation != null) inputAllocation.destroy();
        inputAllocation = null;
        if(outputAllocation != null) outputAllocation.destroy();
        outputAllocation = null;
        if(blurScript != null) blurScript.destroy();
        blurScript = null;

        progressBar = null;
        backgroundView = null;
        clickMaskLayout = null;
        audioManager = null;
    }

    /**
     * Requests focus only when sound is on. The first call reports videoPlay(false). A play after
     * pause reports videoResumed. A replay after completion reports videoPlay(true), because
     * played is then true and resumable false.
     */
    public void play() {
        if (mediaVolume > 0f) {
            requestAudioFocus();
        }
        controlLayer.showPlayingState();
        // Refits now in case the video size became known after the last layout.
        updateVideoLayout();
        started = true;
        if (mediaPlayer != null) {
            mediaPlayer.start();
            startProgressUpdates();
            // Reports a buffer start only once until a buffering update reaches 100 percent.
            if (!bufferingStarted && videoInfoListener != null) {
                videoInfoListener.videoBufferStart();
                bufferingStarted = true;
                bufferingEnded = false;
            }
        }

        if (resumable) {
            if (videoListener != null) videoListener.videoResumed();
        } else {
            if (videoListener != null) videoListener.videoPlay(played);
        }
        resumable = false;
        played = true;
    }

    /**
     * Also ends the progress loop and releases audio focus.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        stopProgressUpdates();
        abandonAudioFocus();
    }

    /**
     * Marks the state resumable so the next play reports videoResumed.
     */
    public void pause() {
        resumable = true;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (videoListener != null) videoListener.videoPaused();
        stopProgressUpdates();
    }

    /**
     * Boxed so that missing settings give null instead of false.
     */
    public Boolean getAutoPlay() {
        return (videoSettings != null) ? videoSettings.isAutoPlay() : null;
    }

    public MNGCompanionAdConfiguration getCompanionConfig() {
        return controlLayer.getCompanionConfig();
    }

    /**
     * -1 signals that no player exists yet; progress reports 0 in the same case.
     */
    public int getMediaDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : -1;
    }

    public int getMediaProgress() {
        return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
    }

    public float getMediaVolume() {
       return mediaVolume;
    }

    /**
     * Rotation changes the view size, so the video is refitted after the next layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        scheduleLayoutUpdate();
    }

    /**
     * Sets the cover image handed to the control layer when the video completes.
     * @param coverPlaceholder cover bitmap, may be null
     */
    public void setCoverPlaceholder(Bitmap coverPlaceholder) {
        this.coverPlaceholder = coverPlaceholder;
    }

    /**
     * Must run once, after construction and before play. Shows the spinner, builds the player,
     * applies the audio mode, sets the source and callbacks, then prepares asynchronously. An
     * IOException from setDataSource propagates and leaves the spinner visible.
     */
    public void setMediaData(String videoURL) throws IOException {
        progressBar.setVisibility(View.VISIBLE);

        mediaPlayer = new MediaPlayer();
        // In auto mode sound is on only when the ringer stream volume is above 0. An unmatched
        // mode leaves mediaVolume unchanged and the player at its default volume.
        switch (videoSettings.getAudioMode()) {
            case "auto":
                if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                    controlLayer.showUnmuted();
                    mediaVolume = 1f;
                    mediaPlayer.setVolume(1f, 1f);
                } else {
                    controlLayer.showMuted();
                    mediaVolume = 0f;
                    mediaPlayer.setVolume(mediaVolume, mediaVolume);
                }
                break;
            case "muted":
                mediaVolume = 0f;
                controlLayer.showMuted();
                mediaPlayer.setVolume(mediaVolume, mediaVolume);
                break;
            case "on":
                mediaVolume = 1f;
                controlLayer.showUnmuted();
                mediaPlayer.setVolume(mediaVolume, mediaVolume);
                break;
        }

        mediaPlayer.setDataSource(videoURL);

        // Hides the spinner and shows the playing or idle controls by the autoplay setting, but
        // does not start playback itself.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                updateVideoLayout();
                progressBar.setVisibility(View.GONE);
                if (videoSettings.isAutoPlay()) {
                    // AutoPlay case
                    controlLayer.showPlayingState();
                } else {
                    controlLayer.showIdleState();
                }
                if (videoListener != null) videoListener.videoPrepared();
            }
        });

        // Returning false makes MediaPlayer also call the completion listener after reporting the
        // error.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (videoListener != null) videoListener.videoError();
                return false;
            }
        });

        // Passes the end frame the last texture frame, the cover if it is still usable, and the
        // background colour, then releases audio focus.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (controlLayer != null) {
                    controlLayer.showEndFrame(
                            textureView != null ? textureView.getBitmap() : null,
                            (coverPlaceholder != null && !coverPlaceholder.isRecycled()) ? coverPlaceholder : null,
                            backgroundColor
                    );
                }
                if (videoListener != null) videoListener.videoCompleted();
                // Release audio focus
                abandonAudioFocus();
            }
        });

        // The first update reaching 100 percent ends the current buffering cycle.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                if (!bufferingEnded && percent == 100 && videoInfoListener != null) {
                    videoInfoListener.videoBufferEnd();
                    bufferingEnded = true;
                    bufferingStarted = false;
                }
            }
        });

        // The surface may arrive before or after play; if play already ran, it is called again now
        // that frames can be shown.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
                mediaPlayer.setSurface(null);
                mediaPlayer.setSurface(new Surface(surfaceTexture));
                if (started) {
                    play();
                }
                // With blur on, the tint sits semi-transparent over the blurred frame; with it
                // off, it becomes an opaque solid colour.
                if (videoSettings.isBlurEnabled()) {
                    backgroundView.setAlpha(videoSettings.getOverlayAlpha());
                } else {
                    backgroundView.setBackgroundColor(backgroundColor);
                    backgroundView.setAlpha(1f);
                }
            }

            // Losing the surface pauses playback, so the next play reports a resume.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (started) pause();
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            // Reattaches a surface to the resized texture, but only once playback has started.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int w, int h) {
                if (mediaPlayer != null && started) {
                    mediaPlayer.setSurface(null);
                    mediaPlayer.setSurface(new Surface(surfaceTexture));
                }
            }

            // Each rendered frame drives one blur pass.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                applyBlur();
            }
        });

        // Returns at once; onPrepared is called later.
        mediaPlayer.prepareAsync();
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setVideoInfoListener(VideoInfoListener videoInfoListener) {
        this.videoInfoListener = videoInfoListener;
    }

}
