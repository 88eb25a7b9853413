/*
 * A single entity source object that rake task entities can be tagged with.
 */
package org.jetbrains.plugins.ruby.rake.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource

object RakeTaskEntitySource : EntitySource
