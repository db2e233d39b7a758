/*
 * Robolectric checks of MvvmRcvAdapter. A list built with mvvmRcvAdapter must show refreshed data
 * in order and report clicks by position and item. An adapter with registered holders must give
 * each item class its own view type and refuse a class with no holder. The holders reuse the
 * loading-view binding to show one text per row, and rows are read back through each child's
 * holder.
 */
package com.calvitec.mvvm.adapter

import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvitec.mvvm.base.helper.OnSingleClickListener
import com.calvitec.mvvm.databinding.DefaultLoadingViewBinding
import com.calvitec.startLibInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A holder as the app writes them: the binding class is its second type argument. */
class NameHolder(binding: DefaultLoadingViewBinding) : MvvmHolder<String, DefaultLoadingViewBinding>(binding) {
    init {
        itemView.layoutParams = RecyclerView.LayoutParams(-1, -2) // a row, not a full-screen loading view
    }

    override fun bindData(data: String) {
        mBinding.loadingMessageTv.text = data
    }
}

/**
 * Sets no row layout params; it only serves the view-type check, where nothing is laid out.
 */
class CountHolder(binding: DefaultLoadingViewBinding) : MvvmHolder<Int, DefaultLoadingViewBinding>(binding) {
    override fun bindData(data: Int) {
        mBinding.loadingMessageTv.text = data.toString()
    }
}

@RunWith(RobolectricTestRunner::class)
class MvvmRcvAdapterTest {

    @Test
    fun listShowsRefreshedDataAndReportsClicks() {
        startLibInit()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val rcv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(rcv, FrameLayout.LayoutParams(-1, -1))
        // Both comparison lambdas use plain equality, so a string stays the same item when it only
        // moves.
        val adapter = mvvmRcvAdapter<String, NameHolder>(NameHolder::class.java, { a, b -> a == b }, { a, b -> a == b })
        val clicked = mutableListOf<Pair<Int, String>>()
        // Only the position and the item are recorded; the first two arguments are ignored.
        adapter.setOnItemClickListener { _, _, position, data -> clicked.add(position to data) }
        rcv.adapter = adapter

        adapter.refreshList(listOf("云盘", "相册"))
        // A RecyclerView creates child rows only during layout, so nothing can be read before
        // this.
        layout(rcv)
        assertEquals(listOf("云盘", "相册"), texts(rcv))

        // DiffUtil turns the new list into the shown rows.
        adapter.refreshList(listOf("相册", "笔记", "云盘"))
        layout(rcv)
        assertEquals(listOf("相册", "笔记", "云盘"), texts(rcv))

        OnSingleClickListener.lastClickTime = 0L // one throttle for the whole process: forget earlier tests' clicks
        // After the reorder the second row is "笔记", so the click must report position 1 with that
        // item.
        rcv.getChildAt(1).performClick()
        assertEquals(listOf(1 to "笔记"), clicked)
    }

    private fun layout(rcv: RecyclerView) {
        // Runs whatever is posted to the main looper, such as a pending list update, before
        // measuring.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rcv.measure(1080, 1920)
        rcv.layout(0, 0, 1080, 1920)
    }

    private fun texts(rcv: RecyclerView) = (0 until rcv.childCount).map {
        (rcv.getChildViewHolder(rcv.getChildAt(it)) as NameHolder).mBinding.loadingMessageTv.text.toString()
    }

    @Test
    fun eachItemGoesToTheHolderOfItsTypeAndAnUnknownTypeIsRefused() {
        // Without a factory, each holder class is registered separately.
        val adapter = MvvmRcvAdapter<Any>()
        adapter.register(NameHolder::class.java)
        adapter.register(CountHolder::class.java)
        // A String maps to NameHolder and an Int to CountHolder. A Long has no holder registered.
        adapter.refreshList(listOf("云盘", 3, 4L))
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1))
        // Asking for the type of the Long item throws instead of returning a fallback type.
        assertThrows(IllegalArgumentException::class.java) { adapter.getItemViewType(2) }
    }
}
