/*
 * A draggable floating overlay button that a service adds to the window manager, with a bin target
 * at the bottom of the screen. A press shows the bin after 350 ms. Dragging the button near the
 * bin snaps it to the bottom center and enlarges the bin button, and releasing it there stops the
 * service. Otherwise a release flings the button toward a side edge using the finger velocity, and
 * a near-stationary tap also opens LogActivity. The touch listener, the three animations and the
 * flags dragging, animatingMove, animatingFling and scaling all share the same layout params and
 * screen size fields.
 */
package com.ldf.logger.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import com.ldf.logger.res.IdResources;
import com.ldf.logger.res.LayoutResources;
import com.ldf.logger.res.StyleResources;
import com.ldf.logger.util.DisplayUtils;

public class LogFloatingButton
{
    /**
     * Tap tolerance in dp; the constructor converts it once into clickSlopPx so that ACTION_UP can
     * compare it with raw pixel distances.
     */
    private static float clickSlop = 5f;
    private float clickSlopPx;
    
    private View buttonView;
    private WindowService service;
    private WindowManager windowManager;
    private WindowManager.LayoutParams buttonParams;

    /**
     * Usable screen size in pixels, refreshed by onConfigurationChanged; every edge clamp, snap
     * target and bin hit test is computed against these values.
     */
    private int screenWidth, screenHeight;

    private View binView;
    private WindowManager.LayoutParams binParams;

    private Vibrator vibrator;

    /**
     * Message 0 is the long-press timer: ACTION_DOWN schedules it, and ACTION_UP, ACTION_CANCEL
     * and release remove it, so the bin appears only when a press lasts 350 ms.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            showBin();
        }
    };

    public LogFloatingButton(WindowService service, View button, int offsetY)
    {
        this.service = service;
        windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);

        // For example, on a device where one dp is 3 px, the 5 dp slop becomes 15 px.
        float slopInPx = DisplayUtils.dpToPx(clickSlop, service.getResources());
        clickSlopPx = slopInPx;

        attachButton(button, offsetY);
    }

    private void attachButton(View button, int offsetY)
    {
        // Any existing button is removed first, so the window manager never holds a stale copy of
        // the button.
        if( this.buttonView != null )
        {
            if( this.buttonView.getParent() != null )
            {
                windowManager.removeView(this.buttonView);
            }
            this.buttonView = null;
        }

        // TYPE_PHONE with FLAG_NOT_FOCUSABLE puts the button above other apps without taking key
        // focus from them.
        buttonParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Because of Gravity.END, x is an offset inward from the end edge, so a larger x moves the
        // button toward the start edge; the touch, bin and fling math all use this mirrored axis.
        buttonParams.gravity = Gravity.TOP | Gravity.END;
        buttonParams.x = 0;
        buttonParams.y = offsetY;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The status bar height is subtracted so that the bottom-edge targets and y clamps match
        // the area in which the button's y offset is laid out.
        screenHeight = dm.heightPixels
                - DisplayUtils.getStatusBarHeight(service.getResources());
        screenWidth = dm.widthPixels;

        this.buttonView = button;
        windowManager.addView(this.buttonView, buttonParams);
        setTouchListener();
    }

    /**
     * Builds the bin window lazily, only once: a full-width strip 92 dp tall anchored to the
     * bottom. The same view is then reused on every show and hide.
     */
    private void createBinView()
    {
        if( binView == null || binParams == null )
        {
            binParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(92f, service.getResources()), WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            binParams.windowAnimations = StyleResources.AnimationTranslucent;
            binParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            binParams.x = 0;
            binParams.y = 0;

            binView = LayoutInflater.from(service).inflate(LayoutResources.logger_layout_bin, null);
        }
    }

    private void showBin()
    {
        createBinView();
        // The parent check keeps a second addView off a bin that is already attached, because
        // adding an attached view would fail.
        if( binView.getParent() == null )
        {
            windowManager.addView(binView, binParams);
        }
    }

    private void hideBin()
    {
        if( binView != null && binView.getParent() != null )
        {
            windowManager.removeView(binView);
        }
    }

    /**
     * Created on ACTION_DOWN and recycled and nulled on ACTION_UP or ACTION_CANCEL, so it exists
     * only during a gesture.
     */
    private VelocityTracker velocityTracker;

    private void setTouchListener()
    {
        buttonView.setOnTouchListener(new View.OnTouchListener()
        {
            // The window offset and the raw finger position captured at ACTION_DOWN; each move is
            // applied as a delta from these values rather than accumulated.
            private int startLayoutX, startLayoutY;
            private float startRawX, startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // After release has nulled the button, events still in flight are ignored.
                if( buttonView == null )
                    return false;

                switch( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:

                        if( velocityTracker == null )
                        {
                            // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                            velocityTracker = VelocityTracker.obtain();
                        }
                        else
                        {
                            // Reset the velocity tracker back to its initial state.
                            velocityTracker.clear();
                        }
                        velocityTracker.addMovement(event);

                        // Remembering where the gesture started lets ACTION_MOVE and the tap test
                        // work from absolute deltas.
                        startLayoutY = buttonParams.y;
                        startLayoutX = buttonParams.x;
                        startRawY = event.getRawY();
                        startRawX = event.getRawX();

                        // Restarts the long-press timer, so only the latest press can show the
                        // bin.
                        handler.removeMessages(0); // remove previous scheduled messages
                        handler.sendEmptyMessageDelayed(0, 350);
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        velocityTracker.addMovement(event);

                        int tmpX, tmpY;
                        // The x delta is reversed (start minus current) because x counts from the
                        // end edge; y counts from the top, so its delta is used directly.
                        tmpX = startLayoutX + (int) (startRawX - event.getRawX());
                        tmpY = startLayoutY + (int) (event.getRawY() - startRawY);

                        // Entering the bin zone snaps the button once, vibrates and grows the bin
                        // button; dragging stays true until the finger leaves the zone.
                        if( isOverBin(tmpX, tmpY) )
                        {
                            if( !dragging )
                            {
                                dragging = true;
                                moveToBottomCenter();
                                animateScale(1.15f);
                            }
                        }
                        else
                        {
                            // While a move animation is running, or right after leaving the bin,
                            // the button is animated toward the finger instead of jumping to it;
                            // animateMoveTo just retargets an animation that is already running.
                            if( dragging || animatingMove )
                            {
                                if( dragging )
                                {
                                    dragging = false;
                                    animateScale(1f);
                                }
                                animateMoveTo(tmpX, tmpY);
                            }
                            else
                            {
                                // In the normal case the button follows the finger directly.
                                buttonParams.x = tmpX;
                                buttonParams.y = tmpY;
                                windowManager.updateViewLayout(buttonView, buttonParams);
                            }
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeMessages(0);

                        velocityTracker.addMovement(event);
                        // Units of 1000 give velocities in pixels per second, matching the px/s²
                        // of FLING_A.
                        velocityTracker.computeCurrentVelocity(1000);

                        // Releasing while snapped over the bin stops the owning service instead of
                        // flinging the button.
                        if( dragging )
                        {
                            stopService();
                        }
                        else
                        {
                            float upRawX = event.getRawX();
                            float upRawY = event.getRawY();
                            float distance = (float) Math.sqrt(Math.pow(upRawX - startRawX, 2)
                                    + Math.pow(upRawY - startRawY, 2));

                            // A release within clickSlopPx of the press point counts as a tap and
                            // opens the log screen; NEW_TASK is needed because the start comes
                            // from a service context.
                            if( distance < clickSlopPx )
                            {
                                service.startActivity(new Intent(service, LogActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                            float xVelocity = velocityTracker.getXVelocity();
                            float yVelocity = velocityTracker.getYVelocity();

                            // Even after a tap the button is flung with the release velocity. The
                            // x velocity is negated because screen-x grows opposite to the
                            // end-anchored layout x.
                            flingToEdge(-xVelocity, yVelocity);
                        }

                        // The bin is hidden on every release or cancel, whether or not it was
                        // shown.
                        hideBin();
                        // Return a VelocityTracker object back to be re-used by others.
                        velocityTracker.recycle();
                        velocityTracker = null;
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * True while the button is snapped over the bin; it decides between stopping the service and
     * flinging on release.
     */
    private boolean dragging;

    /**
     * Tests whether a candidate button position is within 120 dp of the bin target. The target is
     * the horizontal screen center at the height the button's center has when it sits at the
     * bottom. The candidate is converted from end-anchored x to the center of the button measured
     * from the start edge. With a 1080x1800 screen and a 100x100 button, position (490, 1700) has
     * its center at (540, 1750), which is exactly on the target. The result is false whenever the
     * bin is not attached.
     */
    private boolean isOverBin(int x, int y)
    {
        int binViewX = screenWidth / 2;
        int binViewY = screenHeight - buttonView.getHeight() / 2;

        x = screenWidth - x - buttonView.getWidth() / 2;
        y = y + buttonView.getHeight() / 2;

        float distance = (float) Math.sqrt(Math.pow(x - binViewX, 2)
                + Math.pow(binViewY - y, 2));

        return binView != null && binView.getParent() != null
                && distance < DisplayUtils.dpToPx(120, service.getResources());
    }

    /**
     * The bottom-center x is the same from either edge, so the end-anchored x needs no mirroring;
     * the 40 ms vibration marks the snap.
     */
    public void moveToBottomCenter()
    {
        animateMoveTo(screenWidth / 2 - buttonView.getWidth() / 2, screenHeight
                - buttonView.getHeight());
        vibrator.vibrate(40);
    }

    /**
     * targetX and targetY are read on every frame, so calling again during an animation redirects
     * it without starting another.
     */
    private boolean animatingMove;
    private int targetX, targetY;

    public void animateMoveTo(final int x, final int y)
    {
        final int startX = buttonParams.x;
        final int startY = buttonParams.y;

        // The target is stored before the busy check, so a call made during a running animation
        // still changes where that animation ends.
        targetX = x;
        targetY = y;

        if( animatingMove )
            return;

        animatingMove = true;

        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0f, 1f);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if( buttonView != null )
                {
                    float value = (Float) animation.getAnimatedValue();
                    // Linear interpolation from the offset held when the animation began to the
                    // current target, over 200 ms.
                    buttonParams.x = (int) (startX + value * (targetX - startX));
                    buttonParams.y = (int) (startY + value * (targetY - startY));
                    windowManager.updateViewLayout(buttonView, buttonParams);
                }
            }
        });
        moveAnimator.setDuration(200);
        moveAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                animatingMove = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        moveAnimator.start();
    }

    /**
     * Set while a fling runs; further flings are ignored until it ends or is cancelled by an edge
     * clamp.
     */
    private boolean animatingFling;

    public void flingToEdge(final float velocityX, final float velocityY)
    {
        final int startX = buttonParams.x;
        final int startY = buttonParams.y;
        int currentWidth = buttonView.getWidth();

        // -1 when the button's center lies in the start half of the screen and 1 when it lies in
        // the end half; side 1 means x = 0 (end edge) and side -1 means x = screenWidth - width
        // (start edge).
        final int directionX = currentWidth / 2 + startX > screenWidth / 2 ? -1 : 1;

        // Picks the edge to settle on by simulating a deceleration of FLING_A toward directionX.
        final int pSide = getSnapSide(directionX, startX, velocityX);
        final int side = pSide;
        final float aSideDuration = computeFlingDuration(side == directionX, side, velocityX,
                startX);
        final float velSide = velocityX;

        // The snap side and duration are computed before this check, but nothing is applied if a
        // fling is already running.
        if( animatingFling )
            return;

        animatingFling = true;

        // The animated value is elapsed time in seconds from 0 to the computed duration, so the
        // position formulas take t directly.
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0f, aSideDuration);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if( buttonView != null )
                {
                    float value = (Float) animation.getAnimatedValue();

                    // decelerate towards the snap side, otherwise move at constant speed
                    if( side == directionX )
                    {
                        // The snap edge is the one that FLING_A pulls toward, so this branch
                        // follows the braking curve; the other branch moves in a straight line to
                        // the far wall.
                        buttonParams.x = computeFlingPosition(side, velSide, startX, value);
                    }
                    else
                    {
                        buttonParams.x = (int) (startX + velSide * value);
                    }
                    // Vertical motion keeps a constant release speed and is only clamped, so the
                    // fling ends on reaching an x edge, not a y edge.
                    buttonParams.y = (int) (startY + velocityY * value);

                    // Reaching either x edge cancels the animation, which clears animatingFling,
                    // and pins x exactly on the edge.
                    if( buttonParams.x < 0 )
                    {
                        // avoid over scrolling past the left edge
                        animation.cancel();
                        buttonParams.x = 0;
                    }
                    else if( buttonParams.x > screenWidth - buttonView.getWidth() )
                    {
                        // avoid over scrolling past the right edge
                        animation.cancel();
                        buttonParams.x = screenWidth - buttonView.getWidth();
                    }

                    if( buttonParams.y < 0 )
                    {
                        // avoid over scrolling to top area
                        buttonParams.y = 0;
                    }
                    else if( buttonParams.y > screenHeight - buttonView.getHeight() )
                    {
                        // avoid over scrolling to bottom area
                        buttonParams.y = screenHeight - buttonView.getHeight();
                    }
                    windowManager.updateViewLayout(buttonView, buttonParams);
                }
            }
        });
        // The duration equals the end value, so the animated value advances in real seconds.
        moveAnimator.setDuration((long) (aSideDuration * 1000));
        moveAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                animatingFling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                animatingFling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        moveAnimator.start();
    }

    /**
     * Position after t seconds under constant acceleration FLING_A, directed by side: start + v0·t
     * − side·½·A·t².
     */
    private int computeFlingPosition(int side, float v0, int start, float t)
    {
        return (int) (side * (-0.5) * FLING_A * t * t + v0 * t + start);
    }

    /**
     * Works out where a fling decelerating toward direction would stop and returns the side nearer
     * that stop point.
     */
    private int getSnapSide(int direction, int start, float velocity)
    {
        // t is the moment the velocity reaches zero. With direction -1, start 700, velocity -1000
        // and A 2000, t = 0.5 and the stop point l = 450.
        float t = (float) (velocity / (direction * (double) FLING_A));
        float l = computeFlingPosition(direction, velocity, start, t);

        // A negative t means the button is already heading toward direction, so the side cannot
        // change.
        if( t < 0 )
            return direction;
        else
        {
            // Continuing the example with a 1080-wide screen and a 100-wide button, the center is
            // 500, below 540, so side 1 (end edge) wins.
            float center = l + buttonView.getWidth() / 2;
            return center > screenWidth / 2 ? -1 : 1;
        }
    }

    /**
     * Deceleration in px/s², used both for the braking curve and for the snap-side prediction.
     */
    private static final float FLING_A = 2000;/* px/s^2 */

    /**
     * Returns the seconds until x reaches the chosen edge: the later root of the braking quadratic
     * when flinging toward the snap side, or wall distance divided by velocity when moving at
     * constant speed.
     */
    private float computeFlingDuration(boolean fFlingToTarget, int side, float velSide,
                                       int startPosition)
    {
        float t;
        if( fFlingToTarget )
        {
            // solve A*t^2 + v0*t + p0 = 0, where p0 is the distance from the edge
            float A = (float) (-0.5 * FLING_A * side);
            // p0 is the start offset relative to the target edge. For side -1, start 700, screen
            // 1080 and width 100, p0 = 700 − 980 = −280.
            float p0 = startPosition - (side == -1 ? screenWidth - buttonView.getWidth() : 0);
            float C = (float) (Math.pow(velSide, 2) - 4 * A * p0);

            if( C >= 0 )
            {
                double t1 = (-velSide + Math.sqrt(C)) / (2 * A);
                double t2 = (-velSide - Math.sqrt(C)) / (2 * A);

                // Continuing the example with v0 = −500 and A = 1000, C = 1,370,000 and the roots
                // are about 0.835 and −0.335, so t ≈ 0.835 s, which puts x at about 980.
                t = (float) Math.max(t1, t2); // solutions to quadratic
            }
            else
            {
                t = 0;
            }
        }
        else
        {
            // For example, side 1, start 700 and velocity −1000 give −700 / −1000 = 0.7 s to reach
            // x = 0.
            int wallDistance = (side == -1 ? screenWidth - buttonView.getWidth() : 0)
                    - startPosition;
            t = wallDistance / velSide;
        }
        // Zero or negative times, and a negative discriminant that leaves t at 0, fall back to a
        // one-second animation.
        return t <= 0 ? 1 : t;
    }

    /**
     * scaling blocks overlapping scale animations; targetScale is read on each frame, so a new
     * call retargets the running one.
     */
    private boolean scaling;
    private float targetScale;

    public void animateScale(float newScale)
    {
        // The scale is read from the bin's button child, so the bin must already have been
        // created, which the long-press timer does before any drag can reach it.
        final float startScale = binView.findViewById(IdResources.button).getScaleX();

        final float targetScaleY = newScale;

        // The target is stored before the busy check, so shrinking back to 1 while the grow
        // animation still runs redirects it instead of being lost.
        targetScale = targetScaleY;

        if( scaling )
            return;

        scaling = true;

        // scale from the bottom edge of the button
        binView.findViewById(IdResources.button).setPivotY(
                binView.findViewById(IdResources.button).getHeight());

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                if( binView != null )
                {
                    float value = (Float) animation.getAnimatedValue();
                    // Both axes use the same interpolation over 400 ms;
                    // AnticipateOvershootInterpolator lets the value briefly go outside 0..1, so
                    // the size dips and overshoots around the target.
                    binView.findViewById(IdResources.button).setScaleX(
                            startScale + (targetScale - startScale) * value);
                    binView.findViewById(IdResources.button).setScaleY(
                            startScale + value * (targetScale - startScale));
                    binView.requestLayout();
                }
            }
        });
        scaleAnimator.setDuration(400);
        scaleAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                scaling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        scaleAnimator.start();
    }

    private void stopService()
    {
        service.stopSelf();
    }

    /**
     * Only the stored screen size is refreshed, for example after rotation; the button keeps its
     * current offsets until the next move or fling.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels
                - DisplayUtils.getStatusBarHeight(service.getResources());
        screenWidth = dm.widthPixels;
    }

    /**
     * Detaches both windows and nulls the views; the null checks in the touch and animation
     * listeners then turn any late events or frames into no-ops.
     */
    public void release()
    {
        // Cancels a pending long press so that the bin cannot be re-added after release.
        handler.removeMessages(0);

        if( buttonView != null )
        {
            if( buttonView.getParent() != null )
            {
                windowManager.removeView(buttonView);
            }

            buttonView = null;
        }

        if( binView != null )
        {
            if( binView.getParent() != null )
            {
                windowManager.removeView(binView);
            }

            binView = null;
        }
    }
}
