/*
 * Event bus of named LiveData channels held in one process-wide map. with() creates a channel on
 * first use and returns the same instance afterwards. post() sets the value directly on the main
 * thread and posts it from other threads. MyMutableLiveData.observe uses reflection into
 * LiveData's private fields to set the new observer's last-seen version to the current version, so
 * the observer skips the value stored before it subscribed.
 */
package com.ys100.modulelib;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class MyLiveDataBus {

    /**
     * A plain HashMap. with and isClear synchronize on the bus instance.
     */
    private final Map<String, MyMutableLiveData<Object>> bus;

    private MyLiveDataBus() {
        bus = new HashMap<>();
    }

    private static class SingleHolder {
        private static final MyLiveDataBus holder = new MyLiveDataBus();
    }

    public static MyLiveDataBus getInstance() {
        return SingleHolder.holder;
    }

    /**
     * clazz only fixes the returned type through an unchecked cast. One key used with two types
     * shares a single channel.
     */
    public synchronized <T> MyMutableLiveData<T> with(String key, Class<T> clazz) {
        if (!bus.containsKey(key)) {
            bus.put(key, new MyMutableLiveData<>());
        }
        return (MyMutableLiveData<T>) bus.get(key);
    }

    public MyMutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public <T> void post(String key ,T value){
        // setValue needs the main thread. postValue hands the value to the main thread later, and
        // when several posts come before delivery, only the last one is dispatched.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            MyMutableLiveData<Object> myMutableLiveData = with(key);
            myMutableLiveData.setValue(value);
        }else{
            MyMutableLiveData<Object> myMutableLiveData = with(key);
            myMutableLiveData.postValue(value);
        }
    }

    /**
     * Drops every channel (on logout): later with()/post() calls start from fresh LiveData.
     */
    public synchronized void isClear() {
        bus.clear();
    }

    public static class MyMutableLiveData<T> extends MutableLiveData<T> {
        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, observer);
            try {
                // Runs after super.observe because the observer's wrapper exists in mObservers
                // only once it is registered.
                hook((Observer<T>) observer);
            } catch (Exception ignored) {
            }

        }
        /**
         * 让新注册的观察者不收到注册前的黏性事件
         * setAccessible(true)指示反射的对象在使用时应该取消Java语言访问检查
         */
        public void hook(Observer<T> observer) throws Exception {
            Class<LiveData> liveDataClass = LiveData.class;
            Field fields = liveDataClass.getDeclaredField("mObservers");
            fields.setAccessible(true);
            Object mObservers = fields.get(this);
            Class<?> mObserverClass = mObservers.getClass();
            Method get = mObserverClass.getDeclaredMethod("get", Object.class);
            get.setAccessible(true);
            // get on LiveData's observer map returns an entry whose value is the wrapper LiveData
            // holds for this observer.
            Object objWrapper = ((Map.Entry) get.invoke(mObservers, observer)).getValue();
            // mLastVersion is declared in the wrapper's superclass, not in the wrapper class
            // itself.
            Field fieldLastVersion = objWrapper.getClass().getSuperclass().getDeclaredField("mLastVersion");
            fieldLastVersion.setAccessible(true);
            Field fieldVersion = liveDataClass.getDeclaredField("mVersion");
            fieldVersion.setAccessible(true);
            Object mVersion = fieldVersion.get(this);
            // With equal versions, LiveData treats the current value as already delivered. A later
            // setValue raises mVersion, so new values still arrive.
            fieldLastVersion.set(objWrapper, mVersion);
        }
    }
}
