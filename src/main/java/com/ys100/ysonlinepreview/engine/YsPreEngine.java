/*
 * Creates one shared YsPreEngineImpl the first time getInstance runs, and returns it as a
 * BaseYsPreEngine.
 */
package com.ys100.ysonlinepreview.engine;

public class YsPreEngine {
    private YsPreEngine() {
    }

    public static BaseYsPreEngine getInstance() {
        return Holder.sEngine;
    }

    private static class Holder {
        private static BaseYsPreEngine sEngine = new YsPreEngineImpl();
    }
}
