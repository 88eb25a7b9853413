/*
 * Looks up the frontend's localized texts by key and fills in the parameters.
 */
package com.intellij.cwm.frontend

import com.intellij.DynamicBundle

object CodeWithMeFrontendBundle : DynamicBundle("messages.CodeWithMeFrontendBundle") {
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
