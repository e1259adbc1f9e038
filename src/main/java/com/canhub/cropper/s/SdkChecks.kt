package com.canhub.cropper.s

import android.os.Build

/**
 * Each check compares the running device's SDK level against a fixed platform version code.
 */
object SdkChecks {
    // API 18 or newer
    fun isAtLeastJellyBeanMr2(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2

    // API 23 or newer
    fun isAtLeastMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    // API 26 or newer
    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    // API 29 or newer
    fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
