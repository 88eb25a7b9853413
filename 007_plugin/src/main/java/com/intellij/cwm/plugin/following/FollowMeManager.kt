package com.intellij.cwm.plugin.following

import com.intellij.cwm.plugin.options.LobbyServerConfiguration

/** Following between the host and its guests. */
object FollowMeManager {
  /**
   * Volatile so readers on other threads see the latest value. Empty and null differ: empty means
   * following is set up with no lobby server.
   */
  @Volatile
  private var configurations: Array<LobbyServerConfiguration>? = null

  /** The lobby servers following goes through; null while following is not set up. */
  fun getConfigurations(): Array<LobbyServerConfiguration>? = configurations

  fun setConfigurations(value: Array<LobbyServerConfiguration>?) {
    configurations = value
  }
}
