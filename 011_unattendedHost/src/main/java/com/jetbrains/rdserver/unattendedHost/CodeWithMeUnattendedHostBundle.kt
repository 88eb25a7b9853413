package com.jetbrains.rdserver.unattendedHost

import com.intellij.DynamicBundle

/** The unattended host's messages, from `messages/CodeWithMeUnattendedHostBundle.properties`; a key without a text stays as it is. */
internal object CodeWithMeUnattendedHostBundle : DynamicBundle("messages.CodeWithMeUnattendedHostBundle") {
  /**
   * The params fill the text's numbered placeholders in order: {0}, {1}, ...
   */
  fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
