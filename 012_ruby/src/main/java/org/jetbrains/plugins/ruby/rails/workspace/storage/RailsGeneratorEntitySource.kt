/*
 * Singleton entity source used to tag generator entities.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource

object RailsGeneratorEntitySource : EntitySource
