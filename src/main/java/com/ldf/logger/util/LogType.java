package com.ldf.logger.util;

/**
 * Kinds of logs, each with the label the log list shows.
 */
public enum LogType {
    LOCALYTICS_EVENT("Localytics"),
    AT_PAGE("AT page"),
    AT_EVENT("AT event"),
    DFP_BANNER("DFP banner"),
    DFP_INTER("DFP inter"),
    DFP_VIDEO("DFP video");

    private final String label;

    LogType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
