// Stand-in for the host platform: the environment a global workspace model belongs to: this machine, or another one.
package com.intellij.platform.workspace.storage

sealed interface InternalEnvironmentName {
  object Local : InternalEnvironmentName

  class Custom(val name: String) : InternalEnvironmentName
}
