// Stand-in for the rd framework: the registry of marshallers that reads and writes values whose type travels with them.
package com.jetbrains.rd.framework

import com.jetbrains.rd.framework.base.ISerializersOwner

interface ISerializers {
  fun <T : Any> register(serializer: IMarshaller<T>)

  fun registerSerializersOwnerOnce(serializersOwner: ISerializersOwner)

  fun <T> readPolymorphicNullable(ctx: SerializationCtx, buffer: AbstractBuffer, abstractDeclaration: IAbstractDeclaration<T>? = null): T?

  fun <T> writePolymorphicNullable(ctx: SerializationCtx, buffer: AbstractBuffer, value: T)

  fun <T> readPolymorphic(ctx: SerializationCtx, buffer: AbstractBuffer, abstractDeclaration: IAbstractDeclaration<T>? = null): T =
    readPolymorphicNullable(ctx, buffer, abstractDeclaration) ?: throw IllegalStateException("Non-null value expected")

  fun <T> writePolymorphic(ctx: SerializationCtx, buffer: AbstractBuffer, value: T) = writePolymorphicNullable(ctx, buffer, value)
}
