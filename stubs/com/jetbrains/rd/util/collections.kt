// Stand-in for the rd framework: collection helpers bound to lifetimes.
@file:JvmName("CollectionsKt")
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime

/** Adds [value] (once) while [lifetime] lasts; it is removed when the lifetime ends. */
fun <T> MutableList<T>.addUnique(lifetime: Lifetime, value: T) {
  if (contains(value)) return
  if (lifetime.onTerminationIfAlive { remove(value) }) add(value)
}
