/*
 * Builds an ad view entirely in code from an MNGRequestAdResponse, either as a horizontal banner
 * (badge, call-to-action button, icon, title and description) or as a square layout (screenshot,
 * optional video overlay and a bottom bar). The constructor prepares the typeface and badge
 * drawable. load() runs at most once: it fetches the bitmaps, picks and builds the layout, then
 * reports onAdShown. setEventListener can deliver that report later if load has already run.
 * setViewType must be called before load, because image loading and every layout builder read
 * viewType. Child views take sequential ids from nextViewId so RelativeLayout rules such as
 * RIGHT_OF, BELOW and ABOVE can refer to them.
 */
package com.soltebex.sdk.appsfire.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.soltebex.resources.ResourceIds;
import com.soltebex.sdk.appsfire.config.AdDimens;
import com.soltebex.sdk.appsfire.config.AdLayoutStyle;
import com.soltebex.sdk.appsfire.config.AdViewType;
import com.soltebex.sdk.appsfire.utils.AdImageUtils;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.ClientInfo;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.FontLoader;
import com.soltebex.sdk.perf.view.ScalableImageView;

/**
 * View displaying an ad either as a banner or as a square layout.
 */
public class AdBannerView extends BaseAdView {

    /**
     * Counter handed out as child view ids and incremented each time, so each id is unique among
     * the views this instance creates.
     */
    private int nextViewId = 0;

    private ScalableImageView iconView;
    private RelativeLayout overlayLayout;
    private Drawable adBadge;
    private Button button;
    /**
     * Downloaded or fallback bitmaps, filled by loadImages; the screenshot stays null in banner
     * mode.
     */
    Bitmap screenshot;
    Bitmap icon;
    private Typeface typeface;

    private AdViewType viewType = AdViewType.BANNER;
    /**
     * Multiplier applied to sizes and margins in EXTENDED style; int compound assignment
     * truncates, so a 33-pixel size becomes 59 (33 × 1.8 = 59.4).
     */
    private float scale = 1.8F;
    private AdLayoutStyle layoutStyle = AdLayoutStyle.MINIMALE;
    /**
     * Set when the bitmap came from a bundled resource instead of the URL, so recycleBitmaps
     * leaves it alone.
     */
    private boolean screenshotIsDefault = false;
    private boolean iconIsDefault = false;
    Context context;
    MNGRequestAdResponse response;
    /**
     * loaded makes load() a one-shot; listenerNotified keeps onAdShown to at most one call,
     * whether it fires from load or from setEventListener.
     */
    boolean loaded;
    boolean listenerNotified;
    AdBannerListener listener;
    /**
     * An interface to notify listener of events happened to the banner
     */
    public interface AdBannerListener {
        void onAdShown(AdBannerView adBannerView);
        void onAdClicked(AdBannerView adBannerView);
    }
    /**
     * HSV components of the icon's dominant color, kept from the last time the button color was
     * derived.
     */
    private float[] hsv;

    /**
     * Stores the button color per ad id, so later views for the same ad reuse it without
     * recomputing.
     */
    private ClientInfo clientInfo;

    /**
     * Constructor for AdBannerView
     *
     * @param context Context
     */
    public AdBannerView(Context context, BaseAdView.BaseAdCallback callback, MNGRequestAdResponse response) {
        // The context is stored before loadTypeface and loadBadge run, since both read the field.
        super(context, response, callback);
        this.context = context;
        this.response = response;
        this.clientInfo = new ClientInfo(context);
        loadTypeface();
        loadBadge();
    }

    /**
     * Always loads the icon and loads the screenshot only in SQUARE mode; a null result falls back
     * to the bundled default image and flags it as default.
     */
    private void loadImages(String iconUrl, String screenshotUrl, int desiredWidth, int desiredHeight) {
        icon = AdImageUtils.loadBitmap(context, iconUrl, desiredWidth, desiredHeight);
        if(icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), ResourceIds.default_icon);
            iconIsDefault = true;
        }

        if(viewType == AdViewType.SQUARE) {
            screenshot = AdImageUtils.loadBitmap(context, screenshotUrl, desiredWidth, desiredHeight);
            if(screenshot == null) {
                screenshot = BitmapFactory.decodeResource(getResources(), ResourceIds.default_screenshot);
                screenshotIsDefault = true;
            }
        }
    }

    private void loadTypeface() {
        typeface = FontLoader.getInstance().loadTypeface(context, AdDimens.FONT_NAME);
    }

    private void loadBadge(){
        adBadge = ContextCompat.getDrawable(context, ResourceIds.adbadge);
    }

    /**
     * Banner path: builds the full banner tree and attaches it as this view's only child built
     * here.
     */
    private void addAdView(){
        RelativeLayout bannerRoot = createContainer();
        addView(bannerRoot);
    }

    /**
     * Builds the call-to-action button into the field; it must run after loadImages, because the
     * fallback color is derived from the icon bitmap.
     */
    private void createButton(){
        button = new Button(context);

        int marginRight = AdImageUtils.toPixels(AdDimens.BUTTON_MARGIN_RIGHT, context);
        int textSize = AdDimens.BUTTON_TEXT_SIZE;
        int buttonHeight= AdImageUtils.toPixels(AdDimens.BUTTON_HEIGHT, context);
        int buttonWidth = AdImageUtils.toPixels(AdDimens.BUTTON_WIDTH, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                0, 0);

        // Square mode centers a differently sized button in its parent; banner mode pins it to the
        // right edge, vertically centered, with a right margin.
        if(viewType == AdViewType.SQUARE){
            buttonHeight = AdImageUtils.toPixels(AdDimens.SQUARE_BUTTON_HEIGHT, context);
            buttonWidth=AdImageUtils.toPixels(AdDimens.SQUARE_BUTTON_WIDTH, context);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, 0, marginRight, 0);
        }

        // The radius comes from the unscaled height and is then scaled with it, so it stays half
        // the height; for example, 40 becomes 72 for the height and 20 becomes 36 for the radius.
        int roundedRadius = buttonHeight / 2;

        if(layoutStyle == AdLayoutStyle.EXTENDED) {
            textSize *= scale;
            buttonWidth *= scale;
            buttonHeight *= scale;
            roundedRadius *= scale;
        }

        params.width = buttonWidth;
        params.height = buttonHeight;

        button.setAllCaps(false);
        button.setTypeface(typeface);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        button.setTextColor(Color.WHITE);
        button.setIncludeFontPadding(false);
        button.setText(AdImageUtils.getInstance().localize(response.getCtaText()));
        button.setPadding(0, 0, 0, 0);

        // A value of -1 is treated as "no color stored for this ad". The fixed pink is used only
        // when the icon is missing or recycled, and in that case nothing is saved.
        int color = clientInfo.getColor(response.getAdId());
        if(color == -1) {
            color = Color.parseColor("#ff0097");
            if(icon != null && !icon.isRecycled()) {
                hsv = AdImageUtils.getInstance().dominantHsv(icon);
                color = Color.HSVToColor(hsv);
                clientInfo.saveColor(color, response.getAdId());
            }
        }
        button.setBackground(AdImageUtils.roundedBackground(color, roundedRadius));
        button.setLayoutParams(params);
        // Each call takes a fresh id; in square mode this button replaces any earlier one held in
        // the field.
        button.setId(nextViewId++);
        button.setClickable(true);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick();
            }
        });
    }


    /**
     * Order matters: createIconView must run before createTextBlock, which anchors to the icon's
     * id; later children draw above earlier ones.
     */
    private RelativeLayout createContainer(){
        RelativeLayout container = new RelativeLayout(context);
        container.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rParams);

        container.addView(createBadgeView());

        createButton();
        container.addView(button);

        createIconView();
        container.addView(iconView);

        container.addView(createTextBlock());

        return container;
    }


    /**
     * Text column placed right of the icon and vertically centered, with the title on top and the
     * description below it. Each line is limited to one line and ellipsized, and a null title or
     * description leaves that line empty.
     */
    private RelativeLayout createTextBlock(){
        int marginLeft = AdImageUtils.toPixels(AdDimens.TEXT_MARGIN_LEFT, context);
        int marginRight = AdImageUtils.toPixels(AdDimens.TEXT_MARGIN_RIGHT, context);
        int titleTextSize = AdDimens.TITLE_TEXT_SIZE;
        int descriptionTextSize = AdDimens.DESCRIPTION_TEXT_SIZE;

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout textBlock = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Relies on iconView already existing with an id assigned.
        containerParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if(layoutStyle == AdLayoutStyle.EXTENDED) {
            titleTextSize *= scale;
            descriptionTextSize *= scale;
            marginLeft *= scale;
            marginRight *= scale;
        }

        containerParams.setMargins(marginLeft, 0, marginRight, 0);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView title = new TextView(context);
        if(response.getTitle() != null) {
            title.setText(response.getTitle());
        }
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(typeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        // The title needs an id so that the description's BELOW rule can target it.
        title.setId(nextViewId++);
        title.setTextColor(Color.BLACK);
        title.setLayoutParams(titleParams);
        textBlock.addView(title);
        textBlock.setLayoutParams(containerParams);


        TextView description = new TextView(context);
        if(response.getDescription() != null) {
            description.setText(response.getDescription());
        }
        description.setMaxLines(1);
        description.setTypeface(typeface);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionTextSize);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setTextColor(Color.BLACK);
        descriptionParams.addRule(RelativeLayout.BELOW, title.getId());
        description.setLayoutParams(descriptionParams);

        textBlock.addView(description);

        return textBlock;
    }

    /**
     * Square icon of ICON_SIZE, scaled in EXTENDED style, pinned left and vertically centered; a
     * missing or recycled bitmap leaves the image empty.
     */
    private void createIconView(){
        int imageSize = AdImageUtils.toPixels(AdDimens.ICON_SIZE, context);
        int marginLeft = AdImageUtils.toPixels(AdDimens.ICON_MARGIN_LEFT, context);
        RelativeLayout.LayoutParams rParams = null;

        if(layoutStyle == AdLayoutStyle.EXTENDED) {
            imageSize *= scale;
            marginLeft *= scale;
        }

        rParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rParams.setMargins(marginLeft, 0, 0, 0);

        iconView = new ScalableImageView(context);
        iconView.setLayoutParams(rParams);
        iconView.setId(nextViewId++);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(icon != null && !icon.isRecycled()) {
            iconView.setImageBitmap(icon);
        }
    }

    /**
     * Wrapper pinned to the top-right corner that holds the badge image; the size and margin
     * depend on the view type and are then scaled in EXTENDED style.
     */
    private RelativeLayout createBadgeView() {
        RelativeLayout badgeView = new RelativeLayout(context);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int margins = AdImageUtils.toPixels(AdDimens.BADGE_MARGIN, context);
        int badgeWidth = AdImageUtils.toPixels(AdDimens.BADGE_SIZE, context);
        int badgeHeight = AdImageUtils.toPixels(AdDimens.BADGE_SIZE, context);

        if(viewType == AdViewType.SQUARE){
            margins = AdImageUtils.toPixels(AdDimens.SQUARE_BADGE_MARGIN, context);
            badgeWidth = AdImageUtils.toPixels(AdDimens.SQUARE_BADGE_SIZE, context);
            badgeHeight = AdImageUtils.toPixels(AdDimens.SQUARE_BADGE_SIZE, context);
        }

        if(layoutStyle == AdLayoutStyle.EXTENDED) {
            margins *= scale;
            badgeWidth *= scale;
            badgeHeight *= scale;
        }

        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The same margin is applied above and to the right, so the badge sits equally inset from
        // both edges.
        rParams.setMargins(0, margins, margins, 0);
        badgeView.setLayoutParams(rParams);

        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                badgeWidth, badgeHeight);

        ScalableImageView imageView = new ScalableImageView(context);
        imageView.setImageDrawable(adBadge);
        imageView.setLayoutParams(badgeParams);
        badgeView.addView(imageView);

        return badgeView;
    }

    /**
     * Square path: stacks the screenshot, then the video overlay when one exists, then the bottom
     * bar over them, and attaches the result.
     */
    private void createSquareLayout(){
        RelativeLayout bannerRoot = new RelativeLayout(context);
        bannerRoot.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        ScalableImageView screenshotView = createScreenshotView();
        bannerRoot.addView(screenshotView);

        // createOverlay returns null when the response has no video URLs, so the screenshot stays
        // visible.
        overlayLayout = createOverlay();
        if(overlayLayout != null){
            bannerRoot.addView(overlayLayout);
        }

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int bottomPadding = AdImageUtils.toPixels(AdDimens.SQUARE_BOTTOM_BAR_HEIGHT, context);
        rParams.setMargins(0, 0, 0, bottomPadding);

        RelativeLayout bottomBar = createBottomBar();

        bannerRoot.addView(bottomBar);
        addView(bannerRoot);
    }

    /**
     * Horizontal row with the icon first and then the title, centered. Its width is half of this
     * view's layout width, for example 600 pixels gives a 300-pixel row, so layout params must be
     * set on this view before load.
     */
    private LinearLayout createIconTitleRow(){
        LinearLayout iconTitleRow = new LinearLayout(context);
        int width = getLayoutParams().width / 2;
        iconTitleRow.setLayoutParams(new LinearLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
        iconTitleRow.setOrientation(LinearLayout.HORIZONTAL);
        iconTitleRow.setGravity(Gravity.CENTER);

        int textSize = AdDimens.SQUARE_TITLE_TEXT_SIZE;
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(context);

        // Five units of side padding, converted with toPixels, separate the title from the icon.
        textView.setPadding(AdImageUtils.toPixels(5, context), 0, AdImageUtils.toPixels(5, context), 0);
        textView.setGravity(Gravity.CENTER);

        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setId(nextViewId++);
        textView.setTextColor(Color.BLACK);
        if(response.getTitle() != null) {
            textView.setText(response.getTitle());
        }
        textView.setLayoutParams(textParams);

        ScalableImageView iconImageView = new ScalableImageView(context);
        int iconSize = AdImageUtils.toPixels(AdDimens.SQUARE_ICON_SIZE, context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconImageView.setLayoutParams(iconParams);
        iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(icon != null && !icon.isRecycled()) {
            iconImageView.setImageBitmap(icon);
        }
        iconTitleRow.addView(iconImageView);

        iconTitleRow.addView(textView);

        return iconTitleRow;
    }

    /**
     * Single-line, centered description that fills the width between the square-mode side margins.
     */
    private TextView createDescriptionView(){
        int textSize = AdDimens.SQUARE_DESCRIPTION_TEXT_SIZE;
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        textParams.setMargins(AdImageUtils.toPixels(AdDimens.SQUARE_DESCRIPTION_MARGIN_LEFT, context), 0, AdImageUtils.toPixels(AdDimens.SQUARE_DESCRIPTION_MARGIN_RIGHT, context), 0);

        if(response.getDescription() != null) {
            textView.setText(response.getDescription());
        }
        textView.setLayoutParams(textParams);
        textView.setMaxLines(1);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }


    /**
     * Bottom bar geometry for a 100-pixel bar height and a 40-pixel icon: the transparent root is
     * 120 pixels tall (bar plus half the icon) and its upper 20 pixels overlap the screenshot. The
     * white container is 100 pixels, the button row takes its lower 50, and the description strip
     * above it gets 50 − 20 = 30.
     */
    private RelativeLayout createBottomBar(){
        int iconSize = AdImageUtils.toPixels(AdDimens.SQUARE_ICON_SIZE, context);
        int bottomPadding = AdImageUtils.toPixels(AdDimens.SQUARE_BOTTOM_BAR_HEIGHT, context);

        RelativeLayout bottomRoot = new RelativeLayout(context);
        bottomRoot.setClipToPadding(false);
        RelativeLayout.LayoutParams bottomRootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                bottomPadding + (iconSize / 2));
        bottomRootParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomRoot.setLayoutParams(bottomRootParams);

        bottomRoot.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout bottomContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams bottomContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                bottomPadding);
        bottomContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomContainer.setLayoutParams(bottomContainerParams);
        bottomContainer.setBackgroundColor(Color.WHITE);

        bottomContainer.addView(createBadgeView());

        // Rebuilds the button in square mode, where it is centered inside the right-half frame
        // below.
        createButton();

        RelativeLayout buttonContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                bottomPadding / 2);
        buttonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonContainer.setLayoutParams(buttonContainerParams);
        // An id is assigned so that the description container can use ABOVE against this row.
        buttonContainer.setId(nextViewId++);

        RelativeLayout frameLayout = new RelativeLayout(context);
        // Right half of this view's width, which again depends on layout params set before load.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(getLayoutParams().width / 2,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        frameLayout.setLayoutParams(frameParams);
        frameLayout.addView(button);
        buttonContainer.addView(frameLayout);

        LinearLayout iconTitleRow = createIconTitleRow();
        buttonContainer.addView(iconTitleRow);

        RelativeLayout descriptionContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams descriptionContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (bottomPadding / 2) - (iconSize / 2));
        descriptionContainerParams.addRule(RelativeLayout.ABOVE, buttonContainer.getId());
        descriptionContainer.setLayoutParams(descriptionContainerParams);
        TextView descriptionView = createDescriptionView();
        descriptionContainer.addView(descriptionView);

        bottomContainer.addView(buttonContainer);
        bottomContainer.addView(descriptionContainer);

        bottomRoot.addView(bottomContainer);

        return bottomRoot;
    }

    /**
     * Fills this view except for a bottom margin equal to the bar height, stretched with FIT_XY. A
     * missing or recycled bitmap falls back to the default screenshot resource.
     */
    private ScalableImageView createScreenshotView(){
        ScalableImageView view = new ScalableImageView(context);
        int bottomMargin = AdImageUtils.toPixels(AdDimens.SQUARE_BOTTOM_BAR_HEIGHT, context);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rParams.setMargins(0, 0, 0, bottomMargin);
        view.setLayoutParams(rParams);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        if(screenshot != null && screenshot.isRecycled() == false){
            view.setImageBitmap(screenshot);
        } else {
            view.setImageResource(ResourceIds.default_screenshot);
        }

        return view;
    }

    /**
     * When the response has video URLs, builds a layer over the screenshot area with the same
     * bottom margin; otherwise it returns null.
     */
    private RelativeLayout createOverlay(){
        RelativeLayout overlay = null;
        if(response.hasVideoUrls()){
            int bottomMargin = AdImageUtils.toPixels(AdDimens.SQUARE_BOTTOM_BAR_HEIGHT, context);
            overlay = new RelativeLayout(context);
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rParams.setMargins(0, 0, 0, bottomMargin);
            overlay.setLayoutParams(rParams);
            // Only the first video URL is used; the download count and screenshot bitmap are
            // passed along to the view loader.
            View video = AdImageUtils.loadView(context, response.getVideoUrls()[0], response.getDownloadCount(), screenshot);
            overlay.addView(video);
        }

        return overlay;
    }

    /**
     * Recycles only bitmaps that exist, are not yet recycled and were downloaded rather than
     * decoded from the default resources.
     */
    private void recycleBitmaps() {
        if(screenshot != null && screenshot.isRecycled() == false && screenshotIsDefault == false) {
            screenshot.recycle();
        }

        if(icon != null && icon.isRecycled() == false && iconIsDefault == false) {
            icon.recycle();
        }
    }

    /**
     * Load an ad with icon url, screenshot url and ad view size
     *
     * @param iconUrl
     *      String containing the icon url
     * @param screenshotUrl
     *      String containing the screenshot url
     * @param width
     *      Container width
     * @param height
     *      Container height
     */
    public void load(String iconUrl, String screenshotUrl, int width, int height) {
        // A second call does nothing, so the layout is built and the listener told only once.
        if(loaded == false) {
            loaded = true;

            if (viewType == AdViewType.SQUARE) {
                loadImages(iconUrl, screenshotUrl, width, height);
                createSquareLayout();
            } else {
                // The banner asks for images 320 wide with the height scaled to keep the ratio;
                // for example, 640 × 100 becomes 320 × 50. The width must be nonzero.
                loadImages(iconUrl, screenshotUrl, 320, height * 320 / width);
                // A layout height above 50 dp, such as 90 dp, switches to EXTENDED before
                // addAdView, because every banner builder reads layoutStyle.
                if (DisplayUtils.toDp(getLayoutParams().height, context) > 50) {
                    layoutStyle = AdLayoutStyle.EXTENDED;
                }
                addAdView();
            }
            if (listener != null && !listenerNotified) {
                listenerNotified = true;
                listener.onAdShown(this);
            }
        }

    }

    /**
     * <p>
     * Call this method to destroy the current AdBannerView
     * </p>
     */
    public void destroy() {
        // Bitmaps are recycled first, then the base class cleans up.
        recycleBitmaps();
        super.cleanUp();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Invoked by the button's click listener; with no listener set, the click has no effect here.
     */
    protected void handleClick() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    /**
     * Sets AdBannerView listener
     * @param listener
     */
    public void setEventListener(AdBannerListener listener) {
        // If load has already run and onAdShown was not yet sent, the newly set listener receives
        // it at once.
        this.listener = listener;
        if(loaded && this.listener != null && !listenerNotified){
            listenerNotified = true;
            this.listener.onAdShown(this);
        }
    }

    /**
     * Takes effect only for a later load; a layout that is already built is not rebuilt.
     */
    public void setViewType(AdViewType viewType) {
        this.viewType = viewType;
    }

    public enum AdBannerLayoutStyle {
        Custom,
        Minimal,
        Extended
    }

}
