// Stand-in for the rd framework: helpers for reactive entities.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.RdId

fun <T : IRdBindable> T.withId(id: RdId): T = apply { rdid = id }

/** A deep clone of a reactive entity; other values are immutable and are returned as they are. */
@Suppress("UNCHECKED_CAST")
fun <T> T.deepClonePolymorphic(): T = if (this is IRdBindable) deepClone() as T else this
