/*
 * Stand-in for the Groupie library's Kotlin Android Extensions module (not served by any registry
 * here): a view holder whose synthetic view properties resolve against its row view.
 */
package com.xwray.groupie.kotlinandroidextensions

import android.view.View
import kotlinx.android.extensions.LayoutContainer

class ViewHolder(override val containerView: View) : com.xwray.groupie.ViewHolder(containerView), LayoutContainer
