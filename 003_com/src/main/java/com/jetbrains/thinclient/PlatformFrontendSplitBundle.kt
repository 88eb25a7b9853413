/*
 * Looks up localized messages by key in the PlatformFrontendSplitBundle resource bundle and fills
 * in the given parameters.
 */
package com.jetbrains.thinclient

import com.intellij.DynamicBundle

object PlatformFrontendSplitBundle : DynamicBundle("messages.PlatformFrontendSplitBundle") {
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
