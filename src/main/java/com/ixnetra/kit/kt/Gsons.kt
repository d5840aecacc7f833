/*
 * Two shared Gson instances; gsonNull also writes nulls and skips HTML escaping.
 */
package com.ixnetra.kit.kt

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val gson = Gson()

val gsonNull = GsonBuilder().disableHtmlEscaping().serializeNulls().create()
