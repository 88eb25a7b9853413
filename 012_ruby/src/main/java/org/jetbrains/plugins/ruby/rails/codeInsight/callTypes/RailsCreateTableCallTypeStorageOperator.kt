/*
 * Saves and restores the create-table call data for stubs as three name strings: table name,
 * primary key name and primary key type. They are read back in the same order they are written.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase

class RailsCreateTableCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<RailsCreateTableCallType.Data>() {
    override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<RailsCreateTableCallType.Data> {
        val tableName = inputStream.readNameString()
        val primaryKeyName = inputStream.readNameString()
        val primaryKeyType = inputStream.readNameString()
        // The storage is built directly as a lambda. The three values reach Data exactly as read,
        // with no default substituted for a missing name.
        return RubyCallTypeBase.Storage<RailsCreateTableCallType.Data> { RailsCreateTableCallType.Data(tableName, primaryKeyName, primaryKeyType) }
    }

    override fun writeCallData(storage: RubyCallTypeBase.Storage<RailsCreateTableCallType.Data>, outputStream: StubOutputStream) {
        val data = storage.data
        outputStream.writeName(data.tableName())
        outputStream.writeName(data.primaryKeyName())
        outputStream.writeName(data.primaryKeyType())
    }
}
