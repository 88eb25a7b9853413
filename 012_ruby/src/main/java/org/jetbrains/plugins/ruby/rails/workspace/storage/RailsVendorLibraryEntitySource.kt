/*
 * Singleton entity source used to tag vendor library entities.
 */
package org.jetbrains.plugins.ruby.rails.workspace.storage

import com.intellij.platform.workspace.storage.EntitySource

object RailsVendorLibraryEntitySource : EntitySource
