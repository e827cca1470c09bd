/*
 * Keeps a process-wide list of OmidAdSession objects and routes view-based calls from the rest of
 * the SDK to the session that owns a view. A session matches when its registered view is the given
 * view or any descendant of it, found by a recursive walk of the view tree. activate turns the
 * measurement library on and creates the partner. Sessions are added by injectVerificationScript
 * for web views or by registerSession for native views, then driven through createSession,
 * startSession, signalImpression and the video signals, and removed by finishSession. Every
 * view-based entry point does nothing, or returns the html unchanged, unless the disabled flag is
 * true.
 */
package com.soltebex.sdk.perf.listeners;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.iab.omid.library.madvertise.Omid;
import com.iab.omid.library.madvertise.ScriptInjector;
import com.iab.omid.library.madvertise.adsession.Partner;
import com.soltebex.sdk.perf.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class OmidManager {
    /**
     * Created lazily by getInstance on first use and never replaced afterwards.
     */
    private static OmidManager instance;

    /**
     * Holds one entry per registered ad view; every method except finishSession stops at the first
     * session that matches a view.
     */
    private List<OmidAdSession> sessions = new ArrayList<>();
    /**
     * Set by activate; if partner creation never succeeded it stays null and is handed to new
     * sessions as null.
     */
    private Partner partner;
    /**
     * Gate for the view-based methods: they proceed only while this is true. activate sets it when
     * it finds the library inactive, and sets it back to false if partner creation throws.
     */
    private boolean disabled;

    private OmidManager() {}

    public static OmidManager getInstance() {
        if(instance == null) {
            instance = new OmidManager();
        }
        return instance;
    }

    /**
     * Inserts a script tag loading url just before the first closing body tag, or appends it when
     * there is none; for example, html "<body>ad</body>" becomes "<body>ad<script
     * ...></script></body>".
     */
    private String injectScript(String html, String url) {
        String script = "<script type=\"text/JavaScript\" src=\""+ url + "\"></script>";
        if(html.contains("</body>")) {
            int index = html.indexOf("</body>");
            StringBuilder builder = new StringBuilder(html);
            builder.insert(index, script);
            return builder.toString();
        }
        return html + script;
    }

    /**
     * Depth-first search over the view tree, so a call made with a container view reaches a
     * session registered on one of its children.
     */
    private boolean hasSessionFor(@NonNull OmidAdSession session, @NonNull View view) {
        // check if the session belongs to this view
        if(session.isViewOf(view)) return true;
        // check children of current view
        if(view instanceof ViewGroup) {
            for(int i = 0 ;i < ((ViewGroup) view).getChildCount(); ++i) {
                View child = ((ViewGroup) view).getChildAt(i);
                if(hasSessionFor(session, child)) return true;
            }
        }
        return false;
    }

    private boolean isEnabled() {
        return !disabled;
    }

    public String injectVerificationScript(
        @NonNull WebView view,
        @NonNull String html,
        String scriptContent,
        String scriptUrl,
        String customReferenceData
    ) {

        // Returns html unchanged unless disabled is true and both the script content and the
        // script URL are non-empty.
        if(isEnabled()) return html;
        if(TextUtils.isEmpty(scriptContent)) return html;
        if(TextUtils.isEmpty(scriptUrl)) return html;

        // A view already covered by a session gets only the inline script content, with no second
        // script tag and no second session.
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) return ScriptInjector.injectScriptContentIntoHtml(scriptContent, html);
        }

        // Registers a new HTML session on this web view, adds the src tag first, and then injects
        // the inline content into that result.
        sessions.add(new OmidAdSession(view, partner, customReferenceData));
        return ScriptInjector.injectScriptContentIntoHtml(
            scriptContent,
            injectScript(html, scriptUrl)
        );
    }

    /**
     * Acts only when the library reports itself inactive, so once activation has succeeded, later
     * calls change nothing and the partner is created once.
     */
    public void activate(@NonNull Context context) {
        // prevent crash for missing libraries
        if(!DisplayUtils.isClassAvailable("com.iab.omid.library.madvertise.Omid")) return;

        // activate the library
        try {
            if(!Omid.isActive()) {
                // Set before activating. An IllegalArgumentException from Omid.activate reaches
                // the outer catch and leaves it true, while one from createPartner sets it back to
                // false.
                disabled = true;
                Omid.activate(context);
                try {
                    partner = Partner.createPartner("ExamplePartner", "2.15");
                } catch (IllegalArgumentException e) {
                    disabled = false;
                }
            }
        } catch (IllegalArgumentException ex) {
        }
    }

    /**
     * Builds the library session for the first session that covers the view; failures such as a
     * missing context or configuration are swallowed.
     */
    public void createSession(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.createSession();
                } catch (IllegalStateException ex) {
                    // unable to create ad session
                }
                break;
            }
        }
    }

    /**
     * Like the other forwarding methods, it acts on the first matching session only and swallows
     * its IllegalStateException, which is thrown for example when the ad is not a video.
     */
    public void changeVolume(@NonNull View view, float volume) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.changeVolume(volume);
                } catch(IllegalStateException ex) {
                    // could not change video volume for the given specification
                }
                break;
            }
        }
    }

    public void startVideo(@NonNull View view, float duration, float volume) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.startVideo(duration, volume);
                } catch(IllegalStateException ex) {
                    // could not start video for the given specification
                }
                break;
            }
        }
    }

    /**
     * Catches any Exception, because the session's signalLoaded declares Exception.
     */
    public void signalLoaded(@NonNull View view, boolean loadedEventAvailable) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.signalLoaded(loadedEventAvailable);
                } catch (Exception ex) {
                    // could not signal loaded
                }
                break;
            }
        }
    }

    /**
     * Adds a native session unless serviceData or vendorKey is empty or a session already covers
     * the view. vendorUrl is not checked here, so a malformed one only leaves the session without
     * a verification script.
     */
    public void registerSession(
        @NonNull View view,
        boolean isVideo,
        @NonNull String serviceData,
        @NonNull String vendorUrl,
        @NonNull String vendorKey,
        @NonNull String vendorParameters,
        String customReferenceData0
    ) {
        if(OmidManager.getInstance().isEnabled()) return;
        if(TextUtils.isEmpty(serviceData)) return;
        if(TextUtils.isEmpty(vendorKey)) return;
        TextUtils.isEmpty(vendorParameters);
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                // session already created
                return;
            }
        }
        sessions.add(
            new OmidAdSession(
                view,
                partner,
                isVideo,
                serviceData,
                vendorUrl,
                vendorKey,
                vendorParameters,
                customReferenceData0
            )
        );
    }

    /**
     * Obstructions are accepted only once createSession has run on the matching session; before
     * that the exception is swallowed and the obstructions are dropped.
     */
    public void addObstructions(@NonNull View view, View... obstructions) {
        if (isEnabled()) return;
        for (OmidAdSession session : sessions) {
            if (hasSessionFor(session, view)) {
                try {
                    session.addObstructions(obstructions);
                } catch (IllegalStateException ex) {
                    // unable to find session might have not been created
                }
                break;
            }
        }
    }

    public void startSession(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.startSession();
                } catch (IllegalStateException ex) {
                    // unable to find ad session, might have not been created or it has been stopped.
                }
                break;
            }
        }
    }

    /**
     * Unlike the other methods, the try block also covers the view search, and any
     * IllegalStateException ends the loop, including the one for an impression already signaled.
     */
    public void signalImpression(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            try{
                if(hasSessionFor(session, view)) {
                    session.signalImpression();
                    break;
                }
            } catch(IllegalStateException ex){
                // unable to signal impression.
                break;
            }
        }
    }

    /**
     * This and the signals below follow the same pattern: only the first matching session is used,
     * the call works only for video sessions, and failures are swallowed.
     */
    public void signalFirstQuartile(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try{
                    session.firstQuartile();
                } catch(IllegalStateException ex) {
                    // unable to signal first quartile
                }
                break;
            }
        }
    }

    public void signalMidpoint(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.midpoint();
                } catch(IllegalStateException ex) {
                    // unable to signal midpoint
                }
                break;
            }
        }
    }

    public void signalThirdQuartile(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.thirdQuartile();
                } catch(IllegalStateException ex) {
                    // unable to signal third quartile
                }
                break;
            }
        }
    }

    public void signalComplete(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.complete();
                } catch(IllegalStateException ex) {
                    // unable to signal vide complete
                }
                break;
            }
        }
    }

    public void signalPause(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try{
                    session.pause();
                } catch(IllegalStateException ex) {
                    // unable to signal video pause
                }
                break;
            }
        }
    }

    public void signalResume(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.resume();
                } catch(IllegalStateException ex) {
                    // unable to signal video resume
                }
                break;
            }
        }
    }

    public void signalBufferStart(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.bufferStart();
                } catch(IllegalStateException ex) {
                    // unable to signal buffer started
                }
                break;
            }
        }
    }

    public void signalBufferFinish(@NonNull View view) {
        if(isEnabled()) return;
        for(OmidAdSession session: sessions) {
            if(hasSessionFor(session, view)) {
                try {
                    session.bufferFinish();
                } catch(IllegalStateException ex) {
                    // unable to signal buffer end
                }
                break;
            }
        }
    }

    /**
     * Walks backwards so that removing by index does not skip the next entry. Unlike the other
     * methods, it finishes and removes every matching session; a container view holding two ad
     * views ends both.
     */
    public void finishSession(@NonNull View view) {
        if(isEnabled()) return;
        for (int i = sessions.size() - 1; i >= 0; --i) {
            if (hasSessionFor(sessions.get(i), view)) {
                sessions.get(i).finish();
                sessions.remove(i);
            }
        }
    }
}
