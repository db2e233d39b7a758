/*
 * Function types for ImageView callbacks: photo tap with coordinates, double-tap rotation, outside
 * tap, matrix change and long click.
 */
package com.calvitec.mvvm.view

import android.graphics.RectF
import android.widget.ImageView

typealias onPhotoTapListener = (view: ImageView, x: Float, y: Float) -> Unit
typealias onDoubleTapRotationListener = (resId: Int) -> Unit
typealias onOutsidePhotoTapListener = (iv: ImageView) -> Unit
typealias onMatrixChangeListener = (rect: RectF) -> Unit
typealias onPhotoLongClickListener = (ImageView) -> Unit
