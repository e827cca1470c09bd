package com.longtailvideo.jwplayer.media.audio;

import org.json.JSONException;
import org.json.JSONObject;

/** An audio track that the player offers. */
public class AudioTrack {
    private boolean defaultTrack;
    private String language;
    private String groupId;
    private String name;
    private boolean autoSelect;

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("language", language).put("groupid", groupId)
                    .put("defaulttrack", defaultTrack).put("autoselect", autoSelect).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
