/*
 * Adds an onSuccess that receives parsed CommonData to the simple callback set.
 */
package com.ys100.modulelib.net;

public interface ICallback extends ISimpleCallback {
    void onSuccess(CommonData commonData);
}
