// Stand-in for the host platform: PolyContext (names of the kinds of context sources).
package com.intellij.polySymbols.context

object PolyContext {
  const val PKG_MANAGER_RUBY_GEMS: String = "ruby-gems"
}
