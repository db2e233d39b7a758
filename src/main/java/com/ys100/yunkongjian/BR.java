/*
 * Declares one public integer constant, _all, fixed at zero.
 */
package com.ys100.yunkongjian;

public class BR {
  public static final int _all = 0;
}
