package com.ixnetra.kit.kt

import android.app.Application

/**
 * 全局变量
 */
var application: Application = Application()
