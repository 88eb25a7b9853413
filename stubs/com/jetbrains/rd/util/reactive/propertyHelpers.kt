// Stand-in for the rd framework: helpers that tie properties together.
@file:JvmName("PropertyHelpersKt")
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

/** Copies each value of this source into [target] while [lifetime] lasts. */
fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<in T>) = advise(lifetime) { target.value = it }

/** Runs [action] each time the property becomes true (at once when it is). */
fun IPropertyView<Boolean>.whenTrue(lifetime: Lifetime, action: (Lifetime) -> Unit) = advise(lifetime) { if (it) action(lifetime) }
