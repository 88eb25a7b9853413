// Stand-in for the host platform: a lazy value that may be computed by several threads at once.
@file:JvmName("LazyPubKt")
package com.intellij.util

fun <T> lazyPub(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
