/*
 * Holds placeholder tokens wrapped by Pattern.quote, so regex replacement treats the braces as
 * literal text.
 */
package com.tornerix.androidsdk.g;

import java.util.regex.Pattern;

public final class c_2 {
  public static final String a = Pattern.quote("{KSITE}");
  public static final String b = Pattern.quote("{KPIXEL}");
  public static final String c = Pattern.quote("{KPUB_ID}");
  public static final String d = Pattern.quote("{KEVENT}");
  public static final String e = Pattern.quote("{KADID}");
  public static final String f = Pattern.quote("{KTRANSACTION}");
}
