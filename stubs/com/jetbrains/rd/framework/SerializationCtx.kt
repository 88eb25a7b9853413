// Stand-in for the rd framework: what a serializer may need while it reads or writes.
package com.jetbrains.rd.framework

data class SerializationCtx(val serializers: ISerializers)
