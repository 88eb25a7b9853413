// Stand-in for the host platform: LocalEelMachine (this machine).
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelMachine

object LocalEelMachine : EelMachine {
  override val name: String = "Local"
}
