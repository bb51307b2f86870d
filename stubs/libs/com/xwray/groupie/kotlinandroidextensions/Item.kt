/*
 * Stand-in for the Groupie library's Kotlin Android Extensions module (not served by any registry
 * here): an item bound through a LayoutContainer view holder.
 */
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

abstract class Item : com.xwray.groupie.Item<ViewHolder>() {
    override fun createViewHolder(itemView: View) = ViewHolder(itemView)
}
