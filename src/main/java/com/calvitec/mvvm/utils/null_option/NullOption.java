/*
 * Immutable wrapper for chaining transforms over a value that may be null, using Kotlin Function1.
 * Each step returns a new NullOption. A null value skips the transform and carries null forward.
 * The output overloads end the chain, one of them with a fallback.
 */
package com.calvitec.mvvm.utils.null_option;

import kotlin.jvm.functions.Function1;

public final class NullOption<T> {
    private final T value;

    private NullOption(T t) {
        value = t;
    }

    public static <T> NullOption<T> input(T t) {
        return new NullOption<T>(t);
    }

    public static <T> NullOption<T> input(T t, T defaultT) {
        if (t == null ){
            return new NullOption<>(defaultT);
        }
        return input(t);
    }

    public <U> NullOption<U> get(Function1<? super T, ? extends U> function1) {
        if (value == null) {
            return input(null);
        }
        // The transform may itself return null, and later steps then skip their transforms.
        return new NullOption<>(function1.invoke(value));
    }

    public <U> NullOption<U> getOrElseInput(Function1<? super T, ? extends U> transform, T newInput) {
        if (newInput == null) {
            return get(transform);
        }
        if (value == null) {
            // A null value falls back to transforming newInput. For example,
            // input(null).getOrElseInput(s -> s.length(), "abc") holds 3.
            return input(transform.invoke(newInput));
        }
        return new NullOption<>(transform.invoke(value));
    }

    public <U> NullOption<U> getOrElseOutput(Function1<? super T, ? extends U> transform, U newOutput) {
        if (newOutput == null) {
            return get(transform);
        }
        if (value == null) {
            // Unlike getOrElseInput, newOutput is used as is, without the transform.
            return input(newOutput);
        }
        return new NullOption<>(transform.invoke(value));
    }

    public T output() {
        return value;
    }

    public T output(T newInput){
        if (value ==null){
            return newInput;
        }
        return output();
    }
}
