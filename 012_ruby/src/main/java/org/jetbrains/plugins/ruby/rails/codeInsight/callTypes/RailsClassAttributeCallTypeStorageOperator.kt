/*
 * Serializes and restores the class-attribute call data for stubs as the attribute list followed
 * by four boolean flags.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList

internal class RailsClassAttributeCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<RailsClassAttributeCallType.MyData>() {
    override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<RailsClassAttributeCallType.MyData> {
        // The read order must match writeCallData exactly: attribute list, then the accessor,
        // predicate, reader and writer flags. Swapping any two booleans would silently mix up the
        // flags rather than fail.
        val attributes = StringRefList.deserialize(inputStream).strings
        val instanceAccessor = inputStream.readBoolean()
        val instancePredicate = inputStream.readBoolean()
        val instanceReader = inputStream.readBoolean()
        val instanceWriter = inputStream.readBoolean()
        return createStorage(RailsClassAttributeCallType.MyData(attributes, instanceAccessor, instancePredicate, instanceReader, instanceWriter))
    }

    override fun writeCallData(storage: RubyCallTypeBase.Storage<RailsClassAttributeCallType.MyData>, outputStream: StubOutputStream) {
        val data = storage.data
        // The attribute names go through StringRefList, and readCallData reverses this with
        // StringRefList.deserialize.
        StringRefList.serialize(data.getAttributes(), outputStream)
        outputStream.writeBoolean(data.myInstanceAccessor)
        outputStream.writeBoolean(data.myInstancePredicate)
        outputStream.writeBoolean(data.myInstanceReader)
        outputStream.writeBoolean(data.myInstanceWriter)
    }
}
