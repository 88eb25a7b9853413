// Stand-in for the host platform: EelProviderUtil (the environment of a path: every path is on this machine here).
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import java.nio.file.Path

object EelProviderUtil {
  @JvmStatic
  fun getEelDescriptor(path: Path): EelDescriptor = LocalEelDescriptor
}
