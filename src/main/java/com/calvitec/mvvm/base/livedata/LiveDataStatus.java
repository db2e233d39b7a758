/*
 * Memberless annotation with source retention, so the compiler drops it from class files.
 */
package com.calvitec.mvvm.base.livedata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LiveDataStatus {

}
