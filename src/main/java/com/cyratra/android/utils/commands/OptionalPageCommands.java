/*
 * Renders the name/value parameters collected in the inherited UrlParameters list in one of two
 * forms. One is Base64 of the inherited text form; the other is a script push call wrapping an
 * object literal. The encodeBase64 flag chooses the form on each call, and it can be set at
 * construction or changed later.
 */
package com.cyratra.android.utils.commands;

import android.util.Base64;

import com.cyratra.android.utils.Logger;
import com.cyratra.urlbuilder.UrlParameter;
import com.cyratra.urlbuilder.UrlParameters;

import java.io.UnsupportedEncodingException;

public class OptionalPageCommands extends UrlParameters {

    private boolean encodeBase64;

    public OptionalPageCommands(boolean isEncodeBase64) {
        this.encodeBase64 = isEncodeBase64;
    }

    public void setEncodeBase64(boolean isEncodeBase64) {
        this.encodeBase64 = isEncodeBase64;
    }

    public String getCommands() {
        // With no parameters, getCommands returns an empty string in both modes, while toString in
        // script mode still renders a push call around "{}".
        if (parameters.isEmpty()) {
            return "";
        }
        return (encodeBase64) ? encodeAsBase64() : buildPushCommand();
    }

    private String buildPushCommand() {
        StringBuilder commandsBuilder = new StringBuilder();
        commandsBuilder.append("_taboola.push(");
        commandsBuilder.append(buildCommandsObject());
        commandsBuilder.append(");");
        Logger.debug("OptionalPageCommands", "getCommandsString  " + commandsBuilder.toString());
        return commandsBuilder.toString();
    }

    private String buildCommandsObject() {
        StringBuilder commandsObjectBuilder = new StringBuilder();
        boolean isFirstParam = true;
        // Each parameter becomes name:'value', with commas between parameters; for example, a=1
        // and b=x give {a:'1',b:'x'}.
        for (UrlParameter parameter : parameters) {
            if (!isFirstParam) {
                commandsObjectBuilder.append(",");
            } else {
                isFirstParam = false;
            }
            commandsObjectBuilder.append(parameter.name);
            commandsObjectBuilder.append(":'");
            commandsObjectBuilder.append(parameter.value);
            commandsObjectBuilder.append("'");
        }
        Logger.debug("OptionalPageCommands", " commandToLocalString   {" + commandsObjectBuilder.toString() + "}");
        return "{" + commandsObjectBuilder.toString() + "}";
    }

    private String encodeAsBase64() {
        try {
            String preB64EncodingOrderedParams = super.toString();
            Logger.debug("OptionalPageCommands", "OptionalPageCommands | OptionalPageCommands() | optionalPageCommandsString (pre Base64) = " + preB64EncodingOrderedParams);
            // Flag 0 is Base64.DEFAULT. UTF-8 must be supported by every Java platform, so the
            // empty-string fallback below is reached only if getBytes throws anyway.
            return Base64.encodeToString(preB64EncodingOrderedParams.getBytes("UTF-8"), 0);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            Logger.debug("OptionalPageCommands", "TaboolaWidget | getCommandsString() | There was an issue, returning empty String.");

        }
        return "";
    }

    @Override
    public String toString() {
        // In Base64 mode this returns the inherited text unencoded, unlike getCommands, which
        // returns the encoded form.
        return (encodeBase64) ? super.toString() : buildPushCommand();
    }
}
