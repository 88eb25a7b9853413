/*
 * Tells whether a child symbol equals a parent symbol or has an ancestor whose nested fully
 * qualified path equals the parent's.
 */
@file:JvmName("SymbolSubTypeContributorKt")

package org.jetbrains.plugins.ruby.ruby.codeInsight.types.subtypes

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy

fun isSubtypeTraversingHierarchy(child: Symbol, parent: Symbol): Boolean {
  if (child == parent) return true

  val parentFqnFullPath = parent.getFQNWithNesting().getFullPath()
  // Ancestors come from SymbolHierarchy's caching lookup. An ancestor with a null name never
  // matches.
  val ancestorsCaching = SymbolHierarchy.getAncestorsCaching(child, null)

  return ancestorsCaching.any { ancestor ->
    val symbol = ancestor.symbol
    // cheap name suffix check before computing the ancestor's full path
    symbol.name?.let { name ->
      parentFqnFullPath.endsWith(name) && symbol.getFQNWithNesting().getFullPath() == parentFqnFullPath
    } ?: false
  }
}
