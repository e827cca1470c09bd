/*
 * Stand-in for the OMID partner library (com.iab.omid.library.madvertise, not served): it keeps the
 * session state the SDK drives and measures nothing.
 */
package com.iab.omid.library.madvertise;

public final class ScriptInjector {
    private ScriptInjector() {
    }

    /** Puts the script inline right after the opening head or body tag, or first when there is none. */
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        String script = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        for (String tag : new String[]{"<head>", "<body>"}) {
            int index = html.indexOf(tag);
            if (index >= 0) {
                return html.substring(0, index + tag.length()) + script + html.substring(index + tag.length());
            }
        }
        return script + html;
    }
}
