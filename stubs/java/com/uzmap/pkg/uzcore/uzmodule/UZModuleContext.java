// Stand-in for the APICloud SuperWebview engine's com.uzmap.pkg.uzcore.uzmodule.UZModuleContext: the arguments of
// one api.accessNative call and the answer native code gives to the page's callback.
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

public class UZModuleContext {
    private final JSONObject args;
    private JSONObject result;

    public UZModuleContext(JSONObject args) {
        this.args = args == null ? new JSONObject() : args;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public JSONObject optJSONObject(String name) {
        return args.optJSONObject(name);
    }

    /** Answers the page's callback (delete: its last answer). */
    public void success(JSONObject ret, boolean delete) {
        result = ret;
    }

    public JSONObject getResult() {
        return result;
    }
}
