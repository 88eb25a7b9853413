// Stand-in for the host platform: a property for the UI that follows another through a function.
@file:JvmName("MapIntoUiPropertyKt")
package com.intellij.openapi.rd

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property

fun <T, R> IPropertyView<T>.mapIntoUiProperty(lifetime: Lifetime, transform: (T) -> R): IPropertyView<R> =
  Property(transform(value)).also { target -> change.advise(lifetime) { target.value = transform(it) } }
