/*
 * Holds one TV schedule entry built in full by its constructor. startDate, in "yyyy-MM-dd
 * kk:mm:ss" form, is parsed on the first call to getDayText or getTimeText and cached in
 * parsedStart for both.
 */
package com.tallelia.apublic.data.model.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Schedule {

  private String title;
  private String genre;
  private String duration;
  private String channel;
  private String startDate;
  private Date   parsedStart;

  /**
   * The three formatters are static and shared by every instance, rather than built on each call
   * as in Article.
   */
  private final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.FRANCE);
  private final static SimpleDateFormat TIME_FORMAT      = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);
  private final static SimpleDateFormat DAY_FORMAT       = new SimpleDateFormat("dd'/'MM'/'yyyy", Locale.FRANCE);

  public Schedule(String title, String genre, String duration, String startDate, String channel) {
    this.title = title;
    this.genre = genre;
    this.duration = duration;
    this.startDate = startDate;
    this.channel = channel;
  }

  public String getTitle() {
    return title;
  }

  public String getGenre() {
    return genre;
  }

  public String getDuration() {
    return duration;
  }

  public String getChannel() {
    return channel;
  }

  /**
   * A parse failure is printed and leaves parsedStart null, so this returns "" and retries on the
   * next call. For example, "2013-05-29 20:45:00" gives "29/05/2013".
   */
  public String getDayText() {
    if (this.parsedStart == null) {
      try {
        this.parsedStart = DATE_TIME_FORMAT.parse(this.startDate);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    return (this.parsedStart != null)
        ? DAY_FORMAT.format(this.parsedStart)
        : "";
  }

  /**
   * Uses the same cache as getDayText. For example, "2013-05-29 20:45:00" gives "20h45".
   */
  public String getTimeText() {
    if (this.parsedStart == null) {
      try {
        this.parsedStart = DATE_TIME_FORMAT.parse(this.startDate);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }

    return (this.parsedStart != null)
        ? TIME_FORMAT.format(this.parsedStart)
        : "";
  }
}
