// Stand-in for the rd framework: helpers that tie properties together.
@file:JvmName("PropertyHelpersKt")
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** Copies each value of this source into [target] while [lifetime] lasts. */
fun <T> ISource<T>.flowInto(lifetime: Lifetime, target: IProperty<in T>) = advise(lifetime) { target.value = it }

/** Runs [action] each time the property becomes true (at once when it is), with a lifetime that ends when it becomes false. */
fun IPropertyView<Boolean>.whenTrue(lifetime: Lifetime, action: (Lifetime) -> Unit) {
  var whileTrue: LifetimeDefinition? = null
  advise(lifetime) { value ->
    whileTrue?.terminate()
    whileTrue = if (value) lifetime.createNested().also(action) else null
  }
}

/** Calls [handler] with each value until it returns true. */
fun <T> ISource<T>.adviseUntil(lifetime: Lifetime, handler: (T) -> Boolean) {
  val until = lifetime.createNested()
  advise(until) { if (handler(it)) until.terminate() }
}
