// Stand-in for the rd framework: one connection's protocol, holding its serializers, lifetime and model extensions.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import kotlin.reflect.KClass

interface IProtocol {
  val name: String
  val serializers: ISerializers
  val lifetime: Lifetime
  val scheduler: IScheduler

  /** The model extension of [clazz] on this protocol, created by [create] on first use. */
  fun <T : Any> getOrCreateExtension(clazz: KClass<T>, create: () -> T): T
}
