/*
 * Holds one serializable log entry, made of its type, a time in milliseconds and its message text,
 * and formats that time for display.
 */
package com.ldf.logger.model;

import com.ldf.logger.util.LogType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogItem implements Serializable {

    private LogType type;
    private long time;
    private String message;

    public LogItem(LogType type, long time, String message){
        this.type = type;
        this.time = time;
        this.message = message;
    }

    public LogType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getFormattedTime(){
        try{
            // The kk pattern counts hours from 1 to 24, so five past midnight shows as 24:05:00.
            // The default time zone applies.
            return new SimpleDateFormat("kk':'mm':'ss").format(new Date(this.time));
        }catch(Exception e){
            return "xx";
        }
    }
}
