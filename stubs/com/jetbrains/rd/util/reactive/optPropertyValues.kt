// Stand-in for the rd framework: reading an optional property with a fallback.
package com.jetbrains.rd.util.reactive

/** The property's value, or [default] while it has none. */
fun <T : Any> IOptPropertyView<T>.valueOrDefault(default: T): T = valueOrNull ?: default
