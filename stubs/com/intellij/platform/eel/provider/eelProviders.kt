// Stand-in for the host platform: the environment a path belongs to (every path is on this machine here).
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelDescriptor
import java.nio.file.Path

fun Path.getEelDescriptor(): EelDescriptor = LocalEelDescriptor
