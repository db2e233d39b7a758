/*
 * Field-only marker annotation without members, kept at runtime and so visible to reflection.
 */
package com.calvitec.mvvm.base.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface MvvmViewModel {

}
