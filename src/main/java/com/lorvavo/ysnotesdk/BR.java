/*
 * Holds one binding-variable id constant, _all, whose value is zero.
 */
package com.lorvavo.ysnotesdk;

public class BR {
  public static final int _all = 0;
}
