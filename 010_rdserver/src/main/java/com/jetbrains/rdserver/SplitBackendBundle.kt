package com.jetbrains.rdserver

import com.intellij.DynamicBundle

/** The backend's messages, from `messages/SplitBackendBundle.properties`; a key without a text stays as it is. */
object SplitBackendBundle : DynamicBundle("messages.SplitBackendBundle") {
  /**
   * Parameters fill the message's placeholders.
   */
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
