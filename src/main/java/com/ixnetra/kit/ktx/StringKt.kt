package com.ixnetra.kit.ktx

import android.text.Html

/**
 * Helper for parsing html strings.
 *
 * @return CharSequence containing styled text for TextView.
 */
fun String.fromHtml(): CharSequence = Html.fromHtml(this)

/**
 * Return the String if it not null and not empty, otherwise [def].
 */
fun String?.ifNullOrEmpty(def: String): String = if (this.isNullOrEmpty()) def else this
