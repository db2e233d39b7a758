/*
 * Callback for named events coming from a web page and for native events delivered as JSON.
 */
package com.ys100.modulesuperwebview;

import org.json.JSONObject;

public interface H5Callback {

    void handH5Listener(String eventName,Object html5Data);
    void handNativeEvent(JSONObject jsonObject);
}
