// Stand-in for the rd framework: a polymorphic value goes as its type id, its byte count, then its marshaller's bytes.
package com.jetbrains.rd.framework

import com.jetbrains.rd.framework.base.ISerializersOwner
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

class Serializers : ISerializers {
  private val byId = ConcurrentHashMap<RdId, IMarshaller<*>>()
  private val byClass = ConcurrentHashMap<KClass<*>, IMarshaller<*>>()
  private val owners = ConcurrentHashMap.newKeySet<ISerializersOwner>()


  override fun <T : Any> register(serializer: IMarshaller<T>) {
    val existing = byId.putIfAbsent(serializer.id, serializer)
    check(existing == null || existing._type == serializer._type) {
      "Type id ${serializer.id} of ${serializer._type} is already taken by ${existing?._type}"
    }
    byClass[serializer._type] = serializer
  }

  override fun registerSerializersOwnerOnce(serializersOwner: ISerializersOwner) {
    if (owners.add(serializersOwner)) serializersOwner.registerSerializersCore(this)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> readPolymorphicNullable(ctx: SerializationCtx, buffer: AbstractBuffer, abstractDeclaration: IAbstractDeclaration<T>?): T? {
    val id = RdId.read(buffer)
    if (id.isNull) return null
    val size = buffer.readInt()
    val marshaller = byId[id]
    if (marshaller == null) {
      if (abstractDeclaration == null) throw IllegalStateException("No marshaller registered for type id $id")
      return abstractDeclaration.readUnknownInstance(ctx, buffer, id, size)
    }
    return marshaller.read(ctx, buffer) as T
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> writePolymorphicNullable(ctx: SerializationCtx, buffer: AbstractBuffer, value: T) {
    if (value == null) {
      RdId.Null.write(buffer)
      return
    }
    val marshaller = byClass[value!!::class] as IMarshaller<Any>?
      ?: throw IllegalStateException("No marshaller registered for ${value!!::class}")
    (if (value is IUnknownInstance) value.unknownId else marshaller.id).write(buffer)
    val sizePosition = buffer.position
    buffer.writeInt(0)
    marshaller.write(ctx, buffer, value as Any)
    val end = buffer.position
    buffer.position = sizePosition
    buffer.writeInt(end - sizePosition - 4)
    buffer.position = end
  }
}
