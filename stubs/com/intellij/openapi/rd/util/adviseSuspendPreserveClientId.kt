// Stand-in for the host platform: watches a source with a suspending handler, launched for each value; the handlers
// still running are cancelled when the lifetime ends. (Client ids are per thread here and do not follow coroutines.)
@file:JvmName("AdviseSuspendKt")
package com.intellij.openapi.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

fun <T> ISource<T>.adviseSuspendPreserveClientId(lifetime: Lifetime, context: CoroutineContext = Dispatchers.Default,
                                                 handler: suspend (T) -> Unit) {
  advise(lifetime) { value -> lifetime.launch(context) { handler(value) } }
}
