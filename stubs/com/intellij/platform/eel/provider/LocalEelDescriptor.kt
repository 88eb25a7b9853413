// Stand-in for the host platform: LocalEelDescriptor (the environment of this machine).
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelMachine

object LocalEelDescriptor : EelDescriptor {
  override val machine: EelMachine = LocalEelMachine
}
