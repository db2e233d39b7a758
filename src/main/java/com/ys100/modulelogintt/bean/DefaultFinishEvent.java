package com.ys100.modulelogintt.bean;

/**
 * EventBus event: login has finished elsewhere (identity chosen), so the login screen closes.
 */
public class DefaultFinishEvent {
}
