/*
 * The findView forms forward to findViewByName, and every layout-id function ends in
 * ResourceHelper.getLayoutId. A change to those lookups therefore reaches every alias.
 */
package com.zenmelin.lrs.ktx

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import com.zenmelin.wolf.common.ResourceHelper

// Views and layouts by name, under the names the screens use.

inline fun <reified T : View> Activity.findViewByName(name: String): T = findViewById(ResourceHelper.getViewId(name))

/** Looks in the fragment's root view, so it works from onViewCreated on. */
inline fun <reified T : View> Fragment.findViewByName(name: String): T = view!!.findViewById(ResourceHelper.getViewId(name))

/**
 * Reified T lets the caller choose the view type at the call site without a cast.
 */
inline fun <reified T : View> View.findView(name: String): T = findViewByName(name)

inline fun <reified T : View> Activity.findView(name: String): T = findViewByName(name)

fun getLayoutIdByName(name: String): Int = ResourceHelper.getLayoutId(name)

fun getLayoutId(name: String): Int = getLayoutIdByName(name)

fun getLayoutResId(name: String): Int = getLayoutIdByName(name)

fun layoutIdByName(name: String): Int = getLayoutIdByName(name)

fun ViewGroup.inflateLayout(name: String): View = inflate(name)
