/*
 * Looks up the shared localized texts by key and fills in the parameters.
 */
package com.intellij.cwm.plugin.common

import com.intellij.DynamicBundle

object CodeWithMeCommonBundle : DynamicBundle("messages.CodeWithMeCommonBundle") {
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
