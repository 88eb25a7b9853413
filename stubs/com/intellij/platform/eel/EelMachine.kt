// Stand-in for the host platform: EelMachine (a machine programs and files live on).
package com.intellij.platform.eel

interface EelMachine {
  val name: String
}
