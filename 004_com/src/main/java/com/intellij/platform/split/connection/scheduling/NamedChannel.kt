package com.intellij.platform.split.connection.scheduling

/** Something of the connection layer that has a name for the logs. */
interface NamedChannel {
  /**
   * The name logs show for this channel.
   */
  val name: String
}
