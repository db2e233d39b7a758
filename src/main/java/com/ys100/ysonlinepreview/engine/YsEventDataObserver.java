/*
 * Single shared registry of java.util.Observer listeners, reached through getInstance. YsPreHelper
 * checks isHasObserver and, when any observer is registered, hands each H5 event to them through
 * notifyObservers instead of opening a preview screen itself.
 */
package com.ys100.ysonlinepreview.engine;

import com.ys100.ysonlinepreview.bean.YsEventData;

import java.util.ArrayList;
import java.util.Observer;

/**
 * 被观察者观察者模式，统一管理观察者，通知，添加监听，回调 这也就是所谓的 小观察者
 */

public class YsEventDataObserver {

    /**
     * 观察者集合，管理
     */
    private ArrayList<Observer> observers = new ArrayList<>();

    public static YsEventDataObserver getInstance() {
        return Holder.observer;
    }

    /**
     * 私有化，防止外部篡改
     */
    private static class Holder {
        private static YsEventDataObserver observer = new YsEventDataObserver();
    }

    /**
     * 加入观察者（监听）
     *
     * @param observer 观察者
     */
    public void addObserver(Observer observer) {
        // contains uses equals, so an observer already present is not added again and is notified
        // once per event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public boolean isHasObserver() {
        return observers.size() > 0;
    }

    /**
     * 观察者从集合中删除
     *
     * @param observer 观察者
     */
    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * 通过数组遍历通知所有观察者 update方法
     *
     * @param action 事件数据
     */
    public YsEventDataObserver notifyObservers(YsEventData action) {
        if (observers.size() > 0) {
            for (Observer observer : observers) {
                if (observer != null) {
                    // No Observable takes part, so update gets null as its first argument and the
                    // event data as its second.
                    observer.update(null, action);
                }
            }
        }
        // Returning this lets a caller chain further calls on the same registry.
        return this;
    }
}
