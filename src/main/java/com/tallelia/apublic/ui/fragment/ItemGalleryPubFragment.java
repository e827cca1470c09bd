/*
 * Shows one ad page in a gallery by loading an HTML template into a web view. loadGallery takes
 * the article from the host gallery activity and the template from the content repository. It
 * fills in the width, article URL, device id and advertising id, then loads the result. A custom
 * chrome client handles fullscreen video and forwards changes to the host activity, and the web
 * view client runs a JavaScript call once, after the first page finishes.
 */
package com.tallelia.apublic.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelia.apublic.R;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.custom.FullscreenChromeClient;
import com.tallelia.apublic.custom.VideoEnabledWebView;
import com.tallelia.apublic.custom.WebAppViewClient;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.ui.activity.GalleryPhotosActivity;
import com.tallelia.apublic.ui.activity.PagerActivity;
import com.tallelia.apublic.util.DeviceId;
import com.tallelia.apublic.util.DisplayUtils;

public class ItemGalleryPubFragment extends Fragment {

    @BindView(R.id.webviewPub)
    VideoEnabledWebView webViewPub;
    /**
     * Reset each time the view is created, so the visibility call fires once per view.
     */
    private boolean taboolaSent;
    private FullscreenChromeClient chromeClient;

    public static ItemGalleryPubFragment newInstance() {
        return new ItemGalleryPubFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_gallery_pub, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        taboolaSent = false;
        loadGallery();
    }

    private void loadGallery() {
        // Needs the inflated view, because the video container and the parent are looked up in it.
        if (getView() == null) {
            return;
        }
        Article article = ((GalleryPhotosActivity) getActivity()).getArticle();

        // A missing template becomes an empty string, so the replacements below produce an empty
        // page instead of failing.
        String template = ContentRepository.getInstance(getActivity()).getString(AdConfig.pubTemplateGallery, "TemplateGallery");
        if (template == null)
            template = "";

        // Pour la vidéo
        ViewGroup videoLayout = (ViewGroup) getView().findViewById(R.id.videoLayout);

        chromeClient = new FullscreenChromeClient(getView().findViewById(R.id.parent), videoLayout, null, webViewPub);

        // Listen for the fullscreen events of our FullscreenChromeClient
        chromeClient.setFullscreenListener(new FullscreenChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreenEnabled) {
                ((PagerActivity) getActivity()).setFullscreen(fullscreenEnabled);
            }
        });

        webViewPub.getSettings().setJavaScriptEnabled(true);
        webViewPub.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewPub.setWebChromeClient(chromeClient);

        // Third-party cookie control exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webViewPub, true);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        webViewPub.setWebViewClient(new WebAppViewClient(getActivity()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finished page triggers the script, even if the web view loads
                // more pages later.
                if (!taboolaSent) {
                    webViewPub.loadUrl("javascript:sendTaboolaVisible('')");
                    taboolaSent = true;
                }
            }
        });

        // Tablets use the pager width and phones the full screen width, less a 20 dp margin. For
        // example, 1080 px at density 3 gives 1080 minus 60, which is 1020.
        int widthDevice = DisplayUtils.isTablet(getContext()) ?
                (int) getResources().getDimension(R.dimen.pagerWidth) : (getResources().getDisplayMetrics().widthPixels);
        int width = widthDevice - DisplayUtils.dpToPx(20.0f, getResources());
        String outcome = template.replace("-WIDTH-", String.valueOf(width));
        outcome = outcome.replace("-URL-", article.getUrl());
        outcome = outcome.replace("-DEVICEID-", new DeviceId(getActivity()).getDeviceId().toString());

        // With no advertising id, the -IDFA- placeholder stays in the page unchanged.
        if (CustomApp.ADVERTISING_ID != null && !CustomApp.ADVERTISING_ID.equals("")) {
            outcome = outcome.replace("-IDFA-", CustomApp.ADVERTISING_ID);
        }

        // Relative URLs in the template resolve against this base URL.
        webViewPub.loadDataWithBaseURL("http://www.magazine.example", outcome, "text/html", "utf-8", null);
    }
}
