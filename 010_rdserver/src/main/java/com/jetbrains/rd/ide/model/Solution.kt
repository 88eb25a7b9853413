package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.impl.RdSignal
import kotlin.reflect.KClass

/** The protocol model of one project a client works on, with one instance of each of its model extensions. */
class Solution {
  /** Reports where the backend took the write lock (a diagnostic the client shows). */
  val writeLockAcquired: RdSignal<WriteLockInfo> = RdSignal(WriteLockInfo)

  /**
   * Each extension class maps to one instance, shared by all callers.
   */
  private val extensions = HashMap<KClass<*>, Any>()

  /**
   * The lookup and the creation share one lock, so two threads asking at once still get a single
   * instance.
   */
  fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T = synchronized(extensions) {
    // The cast holds because each value was created for its own class key.
    @Suppress("UNCHECKED_CAST")
    extensions.getOrPut(clazz, create) as T
  }
}
