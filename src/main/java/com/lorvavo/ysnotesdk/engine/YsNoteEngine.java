/*
 * Holder idiom: class initialization creates one YsNoteEngineImp the first time getInstance runs.
 */
package com.lorvavo.ysnotesdk.engine;

public class YsNoteEngine {

    private YsNoteEngine() {
    }

    private static class Holder {
        private static BaseYsNoteEngine instance = new YsNoteEngineImp();
    }

    public static BaseYsNoteEngine getInstance() {
        return Holder.instance;
    }

}
