// Stand-in for the rd framework: a model root that registers the marshallers of its types.
package com.jetbrains.rd.framework.base

import com.jetbrains.rd.framework.ISerializers

interface ISerializersOwner {
  fun register(serializers: ISerializers) = serializers.registerSerializersOwnerOnce(this)

  fun registerSerializersCore(serializers: ISerializers)
}
