/*
 * Callbacks a presenter uses to tell its page about loading, finish and error states.
 */
package com.ys100.modulelib.baseview;

/**
 * MVP 视图：加载中、完成（成功与否）、出错
 */
public interface IBaseView {
    void stateLoading();

    void stateMain(boolean isSuccess);

    void stateError();
}
