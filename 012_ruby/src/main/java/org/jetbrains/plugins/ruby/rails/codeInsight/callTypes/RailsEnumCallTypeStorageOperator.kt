/*
 * Writes and reads the enum call data for stubs. The layout is: a count of enum attributes, then
 * each attribute name with its label list, then the scopes flag, the prefix flag and prefix, and
 * the suffix flag and suffix. readCallData rebuilds the MultiMap and flags in that same order, so
 * any change to one method must be mirrored in the other.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.util.containers.MultiMap
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.StringRefList
import java.io.IOException

class RailsEnumCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<RailsEnumCallType.MyData>() {
    override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<RailsEnumCallType.MyData> {
        val enums: MultiMap<String, String> = MultiMap()
        // The count tells the loop how many name/list pairs follow. A count of zero yields an
        // empty map, and the flags are read next.
        val collectionCount = inputStream.readVarInt()
        for (i in 0 until collectionCount) {
            // put stores the whole deserialized label list under the attribute name.
            enums.put(inputStream.readNameString(), StringRefList.deserialize(inputStream).strings)
        }
        val scopes = inputStream.readBoolean()
        val prefixed = inputStream.readBoolean()
        val prefix = inputStream.readNameString()
        val suffixed = inputStream.readBoolean()
        val suffix = inputStream.readNameString()
        return createStorage(RailsEnumCallType.MyData(enums, scopes, prefixed, prefix, suffixed, suffix))
    }

    @Throws(IOException::class)
    override fun writeCallData(storage: RubyCallTypeBase.Storage<RailsEnumCallType.MyData>, outputStream: StubOutputStream) {
        val data = storage.data
        val enums = data.myEnums
        outputStream.writeVarInt(enums.size())
        for (entry in enums.entrySet()) {
            outputStream.writeName(entry.key)
            StringRefList.serialize(entry.value, outputStream)
        }
        outputStream.writeBoolean(data.myScopes)
        outputStream.writeBoolean(data.myPrefixed)
        // The prefix is written even when the prefixed flag is off, so the reader can read it
        // unconditionally. The suffix is handled the same way.
        outputStream.writeName(data.myPrefix)
        outputStream.writeBoolean(data.mySuffixed)
        outputStream.writeName(data.mySuffix)
    }
}
