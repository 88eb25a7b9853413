// Stand-in for the host platform: marks generated workspace-model code with its API version.
package com.intellij.platform.workspace.storage

annotation class GeneratedCodeApiVersion(val version: Int)
