package com.tornerix.androidsdk.a;

/**
 * The loaded configuration: publisher id (a), site name (d) and the three endpoints, each
 * "https://host/path": configuration (b), page-view pixel (c) and segments (e).
 */
public class b_2 {
  public String a;
  public String b;
  public String c;
  public String d;
  public String e;
}
