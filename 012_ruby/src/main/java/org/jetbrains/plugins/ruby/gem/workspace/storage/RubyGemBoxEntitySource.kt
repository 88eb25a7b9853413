/*
 * Singleton entity source whose type marks entities for global storage.
 */
package org.jetbrains.plugins.ruby.gem.workspace.storage

import com.intellij.platform.workspace.jps.GlobalStorageEntitySource

object RubyGemBoxEntitySource : GlobalStorageEntitySource
