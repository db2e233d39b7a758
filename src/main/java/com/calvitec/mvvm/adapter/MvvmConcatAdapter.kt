/*
 * Builds a ConcatAdapter that shows the given adapters one after another, with the default config
 * unless one is passed.
 */
package com.calvitec.mvvm.adapter

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

fun mvvmConcatAdapter(
    vararg adapters: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
    config: ConcatAdapter.Config = ConcatAdapter.Config.DEFAULT
) = ConcatAdapter(config, *adapters)
