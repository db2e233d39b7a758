package com.ys100.modulesuperwebview.Untils;

/**
 * The web view's timer: the same one-shot/interval timer as the library's.
 */
public class RxTimer extends com.ys100.modulelib.utils.RxTimer {
}
