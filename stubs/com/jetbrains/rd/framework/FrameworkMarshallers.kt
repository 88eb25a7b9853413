// Stand-in for the rd framework: the marshallers of the built-in value types.
package com.jetbrains.rd.framework

object FrameworkMarshallers {
  private fun <T : Any> create(type: kotlin.reflect.KClass<T>, id: Int, reader: (AbstractBuffer) -> T, writer: (AbstractBuffer, T) -> Unit) =
    UniversalMarshaller(type, { _, buffer -> reader(buffer) }, { _, buffer, value -> writer(buffer, value) }, id)

  val Int: UniversalMarshaller<Int> = create(kotlin.Int::class, 1, AbstractBuffer::readInt, AbstractBuffer::writeInt)
  val Long: UniversalMarshaller<Long> = create(kotlin.Long::class, 2, AbstractBuffer::readLong, AbstractBuffer::writeLong)
  val Bool: UniversalMarshaller<Boolean> = create(Boolean::class, 3, AbstractBuffer::readBoolean, AbstractBuffer::writeBoolean)
  val String: UniversalMarshaller<String> = create(kotlin.String::class, 4, AbstractBuffer::readString, AbstractBuffer::writeString)
  val Double: UniversalMarshaller<Double> = create(kotlin.Double::class, 5, AbstractBuffer::readDouble, AbstractBuffer::writeDouble)
  val Void: UniversalMarshaller<Unit> = create(Unit::class, 6, {}, { _, _ -> })
}
