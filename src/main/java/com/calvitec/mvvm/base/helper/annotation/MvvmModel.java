/*
 * Memberless marker annotation for fields; runtime retention keeps it readable through reflection
 * at run time.
 */
package com.calvitec.mvvm.base.helper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface MvvmModel {

}
