// Stand-in for the rd framework: a marshaller made of a reader and a writer function.
package com.jetbrains.rd.framework

import kotlin.reflect.KClass

open class UniversalMarshaller<T : Any>(
  override val _type: KClass<*>,
  val reader: (SerializationCtx, AbstractBuffer) -> T,
  val writer: (SerializationCtx, AbstractBuffer, T) -> Unit,
  predefinedId: Int? = null
) : IMarshaller<T> {
  override val id: RdId = RdId(predefinedId?.toLong() ?: _type.qualifiedName.hashCode().toLong())

  override fun read(ctx: SerializationCtx, buffer: AbstractBuffer): T = reader(ctx, buffer)

  override fun write(ctx: SerializationCtx, buffer: AbstractBuffer, value: T) = writer(ctx, buffer, value)
}
