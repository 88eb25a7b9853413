// Stand-in for the host platform: EelDescriptor (names the environment a path belongs to).
package com.intellij.platform.eel

interface EelDescriptor {
  val machine: EelMachine
}
