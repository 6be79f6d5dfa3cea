package com.evradex.client.widget

import android.widget.BaseAdapter

/**
 * A list adapter over [items]; subclasses build each row's view.
 */
abstract class BaseListAdapter<T> : BaseAdapter() {
    abstract val items: List<T>

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
