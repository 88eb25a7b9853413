// Stand-in for the rd framework: a serializer that names its type and the type's id on the wire.
package com.jetbrains.rd.framework

import kotlin.reflect.KClass

interface IMarshaller<T : Any> : ISerializer<T> {
  val _type: KClass<*>
  val id: RdId
}
