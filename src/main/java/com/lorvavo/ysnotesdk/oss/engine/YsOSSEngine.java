/*
 * Gives every caller the same BaseYsOSSEngine; the holder class loads on the first getInstance
 * call, so the YsOSSEngineImp is built once, lazily.
 */
package com.lorvavo.ysnotesdk.oss.engine;

public class YsOSSEngine {
    private YsOSSEngine() {
    }

    public static BaseYsOSSEngine getInstance() {
        return YsOSSEngineHolder.mInstance;
    }

    private static class YsOSSEngineHolder {
        private static BaseYsOSSEngine mInstance = new YsOSSEngineImp();

        private YsOSSEngineHolder() {
        }
    }
}
