/*
 * Builds a presenter by reflection from the first BasePresenter type argument found while walking
 * up a page class's superclass chain.
 */
package com.ys100.modulelib.baseview;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按页面类声明的泛型参数创建 Presenter
 */
final class PresenterFactory {
    private PresenterFactory() {
    }

    @SuppressWarnings("unchecked")
    static <P> P create(Class<?> pageClass) {
        // For example, Page extends BaseActivity<MyPresenter> yields MyPresenter on the first
        // step. Intermediate classes without a presenter argument are passed over, and reaching
        // the top of the chain returns null.
        for (Class<?> c = pageClass; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                // Only a concrete class counts here. A type variable such as P is not a Class, so
                // the search continues upward.
                if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (P) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create presenter " + arg, e);
                    }
                }
            }
        }
        return null;
    }
}
