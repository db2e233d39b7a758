package com.ys100.ysonlinepreview.utils;

/**
 * The preview's timer: the same one-shot timer as the library's.
 */
public class RxPreTimer extends com.ys100.modulelib.utils.RxTimer {
}
