/*
 * Declares an empty public class with no fields or methods.
 */
package com.ys100.yunkongjian;

public class DataBindingInfo {
}
