package com.canhub.cropper.s

import android.os.Build

/**
 * Each check compares the running device's SDK level against a fixed platform version code.
 */
object a {
    // API 18 or newer
    fun a(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    // API 23 or newer
    fun b(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    // API 26 or newer
    fun c(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    // API 29 or newer
    fun d(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
