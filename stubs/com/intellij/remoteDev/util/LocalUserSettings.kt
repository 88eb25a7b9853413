// Stand-in for the host platform: the name this machine's user goes by in remote-development sessions.
package com.intellij.remoteDev.util

object LocalUserSettings {
  @Volatile
  private var userName: String = System.getProperty("user.name") ?: ""

  fun getUserName(): String = userName

  fun setUserName(name: String) {
    userName = name
  }
}
