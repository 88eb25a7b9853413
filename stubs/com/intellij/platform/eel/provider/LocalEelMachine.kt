// Stand-in for the host platform: the machine the IDE itself runs on.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelMachine

object LocalEelMachine : EelMachine {
  override val name: String = "Local"
}
