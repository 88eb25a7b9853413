package org.jetbrains.plugins.ruby.library

import com.intellij.openapi.roots.libraries.PersistentLibraryKind

/**
 * The kind of the libraries made from gems: their properties are [RubyLibraryProperties].
 */
object RubyLibraryKind : PersistentLibraryKind<RubyLibraryProperties>("ruby")
