package com.tornerix.androidsdk.g;

/**
 * Result of a request: the status code as text (a) and the body, or the error message (b).
 */
public class f {
  public Object a;
  public Object b;

  public f(Object a, Object b) {
    this.a = a;
    this.b = b;
  }
}
