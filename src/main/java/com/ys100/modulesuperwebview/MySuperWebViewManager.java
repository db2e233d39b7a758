/*
 * Registry where pages store their MyWebView under a key. Events can be broadcast to every stored
 * view or sent only to the most recently added one. Keys can be any object and are matched by
 * equals. addSuperWeb can store a null key, but removal and lookup ignore null keys.
 */
package com.ys100.modulesuperwebview;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide registry of MyWebView instances under caller-chosen keys. The holder class gives
 * lazy, thread-safe creation, but the map itself is not synchronized.
 */
public class MySuperWebViewManager {


    /**
     * Insertion order matters, because sendEventLast uses it to find the newest view.
     * getWebViewMap returns this same map, so changes made through it affect every sender.
     */
    Map<Object, MyWebView> webViewMap;

    private MySuperWebViewManager() {
        webViewMap = new LinkedHashMap<>();
    }


    private static class InstanceHolder {
        private static MySuperWebViewManager Holder = new MySuperWebViewManager();
    }

    public static MySuperWebViewManager getINSTANCE() {
        return InstanceHolder.Holder;
    }

    public void addSuperWeb(Object key, MyWebView myWebView) {
        // The constructor always creates the map, so these null checks only matter if the
        // package-private field was set to null elsewhere.
        if (webViewMap == null) {
            webViewMap = new LinkedHashMap<>();
        }
        // Putting an existing key replaces its view but keeps the key's old place in the iteration
        // order.
        webViewMap.put(key, myWebView);
        Log.i("MySuperWebViewManager", "addSuperWeb:--------------->+" +key +"+ "+ webViewMap.size());
    }

    public void removeSuperWeb(Object key) {
        if (webViewMap == null) {
            webViewMap = new LinkedHashMap<>();
        }
        if (webViewMap.isEmpty()) {
            return;
        }
        // Null or unknown keys are ignored, so removing the same key twice does no harm.
        if (key == null || !webViewMap.containsKey(key) ) {
            return;
        }
        webViewMap.remove(key);
    }

    public MyWebView getSuperWeb(Object key) {
        if (webViewMap == null) {
            webViewMap = new LinkedHashMap<>();
        }
        if (webViewMap.isEmpty()) {
            return null;
        }
        // A null key yields null even when a view was stored under null.
        if (key != null) {
            return webViewMap.get(key);
        }
        return null;
    }


    public void clearSuperWeb() {
        if (webViewMap == null || webViewMap.isEmpty()) {
            return;
        }
        webViewMap.clear();
    }

    public Map<Object, MyWebView> getWebViewMap() {
        return webViewMap;
    }


    public void sendAllEvent(String eventName, Object data) {
        if (webViewMap == null || webViewMap.isEmpty()) {
            return;
        }

        // Each view gets the event tagged with its own key. Only JSONObject payloads are
        // forwarded; a payload of any other type is treated like null, and the event goes out with
        // no data.
        for (Object key :
                webViewMap.keySet()) {
            if (data == null) {
                webViewMap.get(key).senEventToH5(eventName, null, key);
            } else {
                if (data instanceof JSONObject) {
                    webViewMap.get(key).senEventToH5(eventName, (JSONObject) data, key);
                } else {
                    webViewMap.get(key).senEventToH5(eventName, null, key);
                }
            }
        }
    }

    /**
     * The map keeps insertion order, so the view reached is the one whose key was added last
     * (putting an existing key again keeps its old place).
     */
    public void sendEventLast(String eventName, Object data) {
        if (webViewMap == null || webViewMap.isEmpty()) {
            return;
        }

        // 取遍历顺序中的最后一个 key
        Object key = null;
        for (Object temp :
                webViewMap.keySet()) {
            key = temp;
        }
        if (key==null || !webViewMap.containsKey(key)) {
            return;
        }
        // A key stored with a null view is skipped rather than dereferenced.
        if (webViewMap.get(key) == null) {
            return;
        }
        if (data == null) {
            webViewMap.get(key).senEventToH5(eventName, null, key);
        } else {
            // Uses the same payload rule as sendAllEvent: only a JSONObject is passed through.
            if (data instanceof JSONObject) {
                webViewMap.get(key).senEventToH5(eventName, (JSONObject) data, key);
            } else {
                webViewMap.get(key).senEventToH5(eventName, null, key);
            }
        }

    }
}
