// Stand-in for the host platform: string helpers in Kotlin form.
package com.intellij.util.text

import com.intellij.openapi.util.text.StringUtil

/** Null for an empty string (or a blank one, when [nullizeSpaces]); the string otherwise. */
fun String?.nullize(nullizeSpaces: Boolean = false): String? = StringUtil.nullize(this, nullizeSpaces)
