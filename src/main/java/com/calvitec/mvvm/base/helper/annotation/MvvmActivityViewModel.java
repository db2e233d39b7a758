/*
 * Marker annotation with no members for fields, retained at runtime so reflection can read it.
 */
package com.calvitec.mvvm.base.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface MvvmActivityViewModel {

}
