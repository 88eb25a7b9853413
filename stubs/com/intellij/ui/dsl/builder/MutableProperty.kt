// Stand-in for the host platform: a property the UI DSL reads an input from and writes it back to.
package com.intellij.ui.dsl.builder

import kotlin.reflect.KMutableProperty0

class MutableProperty<T>(val get: () -> T, val set: (T) -> Unit)

fun <T> KMutableProperty0<T>.toMutableProperty(): MutableProperty<T> = MutableProperty({ get() }, { set(it) })

/** A property of a non-null value seen as a nullable one: null is not written. */
fun <T : Any> KMutableProperty0<T>.toNullableProperty(): MutableProperty<T?> = MutableProperty({ get() }, { if (it != null) set(it) })

/** A property of a nullable value: every value, null too, is written. */
@JvmName("toNullablePropertyOfNullable")
fun <T : Any> KMutableProperty0<T?>.toNullableProperty(): MutableProperty<T?> = MutableProperty({ get() }, { set(it) })
