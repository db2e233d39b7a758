@file:JvmName("AnnotationUtilsKt")

package com.calvitec.mvvm.base.helper.annotation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.calvitec.mvvm.base.helper.getAppCompatActivity

import java.lang.reflect.Field

/**
 * 处理 viewModel 注解
 */
fun Fragment?.dealViewModelAnnotation() {
    // A fragment owns its MvvmViewModel fields itself, while its MvvmActivityViewModel fields go
    // to the host activity.
    dealViewModelAnnotation(this, this, this?.getAppCompatActivity())
}

/**
 * 处理 viewModel 注解，MvvmViewModel 与 MvvmActivityViewModel 都以 Activity 作为 owner
 */
fun AppCompatActivity?.dealViewModelAnnotation() {
    dealViewModelAnnotation(this, null, this)
}

fun Any.getAllFields(): Array<Field> {
    // declaredFields holds only this class's own fields, so annotated fields inherited from a
    // superclass are not handled.
    return javaClass.declaredFields
}

private fun dealViewModelAnnotation(target: Any?, fragment: Fragment?, activity: AppCompatActivity?) {
    target ?: return

    target.getAllFields()
        .forEach { field ->
            // 处理当前字段的注解
            if (field.getAnnotation(MvvmViewModel::class.java) != null) {
                createViewModel(target, field, fragment ?: activity)
            } else if (field.getAnnotation(MvvmActivityViewModel::class.java) != null) {
                createViewModel(target, field, if (fragment != null) fragment.getAppCompatActivity() else activity)
            }
        }
}

/**
 * @param target 一般是 Activity 或 Fragment 对象
 * @param field 检测到的带有 ViewModel 注解的 ViewModel 字段
 * @param owner 生命周期所有者，Activity 或 Fragment
 */
private fun createViewModel(target: Any?, field: Field, owner: ViewModelStoreOwner?) {
    // Without an owner the field is left unassigned.
    owner ?: return
    // 要使用 field 的 set 方法 必须加上这一句代码(kotlin 要使用java中的set,get方法,必须加上这句话)
    field.isAccessible = true

    // The provider returns the instance already stored for this owner, so repeated calls share one
    // ViewModel. The field type must be a ViewModel class.
    val viewModel = ViewModelProvider(owner).get(field.type as Class<ViewModel>)
    field.set(target, viewModel)

    if (viewModel is com.calvitec.mvvm.base.MvvmViewModel) {
        // This runs on every call, so a reused ViewModel gets its model fields assigned again.
        autoCreateModel(viewModel)
    }
}

/**
 * 给 ViewModel 中带 MvvmModel 注解的字段创建并赋值 Model
 */
fun autoCreateModel(target: com.calvitec.mvvm.base.MvvmViewModel?) {
    target ?: return
    target.getAllFields()
        .forEach { field ->
            if (field.getAnnotation(MvvmModel::class.java) != null) {
                // 要使用 field 的 set 方法 必须加上这一句代码(kotlin 要使用java中的set,get方法,必须加上这句话)
                field.isAccessible = true
                // 当前字段 Class
                val modelClass = field.type
                field.set(target, target.createModel(modelClass))
            }
        }
}
