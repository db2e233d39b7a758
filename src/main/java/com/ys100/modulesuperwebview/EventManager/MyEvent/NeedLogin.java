/*
 * Flag event posted on EventBus for "backLogin".
 */
package com.ys100.modulesuperwebview.EventManager.MyEvent;

public class NeedLogin {
    /**
     * Defaults to true, so the no-arg constructor, which is the one DispatchEvent uses, produces a
     * login-required event.
     */
    private boolean  isNeedLogin = true;

    public NeedLogin() {
        isNeedLogin = true;
    }

    public NeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }
}
