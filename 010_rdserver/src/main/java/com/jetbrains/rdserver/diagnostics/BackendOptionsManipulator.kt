package com.jetbrains.rdserver.diagnostics

import com.intellij.diagnostic.VMOptions
import java.nio.file.Files

/** Edits the JVM options a remote-development backend starts with: the bundled file, when the user has none of their own. */
internal object BackendOptionsManipulator {
  /**
   * Once the user's own options file exists, edits go there and the bundled file is left as it is.
   */
  fun shouldEditBundledVmOptions(): Boolean = VMOptions.getPlatformOptionsFile() != null && !Files.exists(VMOptions.getUserOptionsFile())

  fun setXmxValue(value: Int) {
    // The bundled file is non-null here, since shouldEditBundledVmOptions returned true only when
    // it was found.
    val file = if (shouldEditBundledVmOptions()) VMOptions.getPlatformOptionsFile()!! else VMOptions.getUserOptionsFile()
    VMOptions.setOption(file, VMOptions.MemoryKind.HEAP, value)
  }
}
