/*
 * Serializes and restores the store call data for stubs in a fixed order: column name, key list,
 * prefix and suffix.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList
import java.io.IOException

internal class RailsStoreCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<RailsStoreCallType.CallData>() {
    override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<RailsStoreCallType.CallData> {
        // A null name string is read back as an empty string, so CallData never receives null for
        // column, prefix or suffix.
        val column = inputStream.readNameString() ?: ""
        val keys = StringRefList.deserialize(inputStream).strings
        val prefix = inputStream.readNameString() ?: ""
        val suffix = inputStream.readNameString() ?: ""
        return RubyCallTypeBase.Storage { RailsStoreCallType.CallData(column, keys, prefix, suffix) }
    }

    @Throws(IOException::class)
    override fun writeCallData(storage: RubyCallTypeBase.Storage<RailsStoreCallType.CallData>, outputStream: StubOutputStream) {
        val data = storage.data
        outputStream.writeName(data.myColumn)
        StringRefList.serialize(data.myKeys, outputStream)
        outputStream.writeName(data.myPrefix)
        // writeCallData must keep this order for readCallData to decode the stream correctly.
        outputStream.writeName(data.mySuffix)
    }
}
