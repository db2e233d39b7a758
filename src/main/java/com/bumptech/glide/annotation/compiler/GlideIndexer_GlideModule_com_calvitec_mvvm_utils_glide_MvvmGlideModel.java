/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_calvitec_mvvm_utils_glide_MvvmGlideModel {
}
