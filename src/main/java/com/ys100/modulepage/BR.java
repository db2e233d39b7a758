package com.ys100.modulepage;

/**
 * Holds binding field ids; only _all is declared, with id 0.
 */
public class BR {
  /**
   * A constant value that can be used with data binding expressions
   */
  public static final int _all = 0;

}
