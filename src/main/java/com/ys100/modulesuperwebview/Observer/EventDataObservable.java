/*
 * Keeps an ordered list of DataChangeObserver callbacks and pushes one value to all of them on the
 * calling thread. clearEventObserver nulls the list, and the next add creates a new one.
 */
package com.ys100.modulesuperwebview.Observer;

import com.ys100.modulelib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class EventDataObservable<T> {

    private List<DataChangeObserver> observerMap = new ArrayList<>();

    /**
     * 添加数据改变的监听
     */
    public void addEventChangeObserver(DataChangeObserver observer) {
        if (observerMap == null) {
            observerMap = new ArrayList<>();
        }
        if (observerMap != null) {
            if (observer == null) {
                return;
            }

            // A duplicate is moved to the end rather than stored twice, so it is notified once.
            if (observerMap.contains(observer)) {
                observerMap.remove(observer);
            }
            observerMap.add(observer);
            LogUtils.i(observerMap+"");
        }
    }

    /**
     * 删除数据改变的监听
     */
    public void removeEventChangeObserver(DataChangeObserver observer) {
        if (observerMap != null && observer != null) {
            if (observerMap.contains(observer)) {
                observerMap.remove(observer);
            }
        }
    }
    public void setUpadtaEventListenerAll(T data) {
        if (observerMap != null && !observerMap.isEmpty()) {
            // Iterating a copy lets observers add or remove observers during updataEvent; those
            // changes apply from the next broadcast.
            List<DataChangeObserver> snapshot = new ArrayList<>(observerMap);
            for (int i = 0; i < snapshot.size(); i++) {
                LogUtils.i(snapshot.get(i).toString());
                snapshot.get(i).updataEvent(data);
            }
        }
    }

    public void clearEventObserver() {
        if (observerMap != null) {
            observerMap.clear();
            observerMap = null;
        }
    }
}
