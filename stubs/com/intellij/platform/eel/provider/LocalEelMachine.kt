// Stand-in for the host platform: the machine the IDE itself runs on.
package com.intellij.platform.eel.provider

object LocalEelMachine
