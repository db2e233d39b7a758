/*
 * Hands out one process-wide SmartEngineImp, created lazily on the first getInstance call through
 * a static holder class.
 */
package com.lorvavo.ysnotesdk.bluetooth.engine;

/**
 * 引擎工厂
 */

public class SmartEngine {

    private SmartEngine(){

    }

    private static class SmartEngineHoler{
        private static BaseSmartEngine INSTANCE = new SmartEngineImp();
    }

    public static BaseSmartEngine getInstance(){
        return SmartEngineHoler.INSTANCE;
    }

}
