package com.lorvavo.ysnotesdk.bluetooth.common.callback;

import com.lorvavo.ysnotesdk.bluetooth.common.bean.MyDot;

/**
 * 实时手写监听
 */
public interface OnSmartPenDrawDataListener {
    /**
     * 接收到笔数据
     * @param dot 笔迹点
     */
    void onDotReceive(MyDot dot);
}
