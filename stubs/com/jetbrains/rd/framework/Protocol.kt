// Stand-in for the rd framework: a protocol that keeps one instance of each model extension.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import kotlin.reflect.KClass

open class Protocol(
  override val name: String,
  override val serializers: ISerializers,
  override val scheduler: IScheduler,
  override val lifetime: Lifetime
) : IProtocol {
  private val extensions = HashMap<KClass<*>, Any>()

  override fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T = synchronized(extensions) {
    @Suppress("UNCHECKED_CAST")
    extensions.getOrPut(clazz, create) as T
  }
}
