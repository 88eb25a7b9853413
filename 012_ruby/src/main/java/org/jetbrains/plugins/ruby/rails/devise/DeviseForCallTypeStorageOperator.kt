/*
 * Serializes DeviseForCallType data into the stub stream and reads it back. The write order is:
 * plural model name, class name, singular name, then a count followed by that many namespace
 * names. readCallData must read in exactly this order, because the stream holds no field markers.
 */
package org.jetbrains.plugins.ruby.rails.devise

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase.Storage

class DeviseForCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<DeviseForCallType.DeviseData>() {
  override fun readCallData(inputStream: StubInputStream): Storage<DeviseForCallType.DeviseData> {
    val pluralModelName = inputStream.readNameString()
    val className = inputStream.readNameString()
    val singularName = inputStream.readNameString()

    // The list is typed String? to match the nullable result of readNameString.
    val namespaces = mutableListOf<String?>()

    val elementsToRead = inputStream.readInt()
    for (i in 0 until elementsToRead) {
      namespaces.add(inputStream.readNameString())
    }
    // The data object is built inside the lambda passed to Storage, from the values read above.
    return Storage { DeviseForCallType.DeviseData(pluralModelName, className, singularName, namespaces) }
  }

  override fun writeCallData(storage: Storage<DeviseForCallType.DeviseData>, outputStream: StubOutputStream) {
    val data = storage.data
    outputStream.writeName(data.myPluralModelName)
    outputStream.writeName(data.myClassName)
    outputStream.writeName(data.mySingularModelName)

    // The size is written first so the reader knows how many names follow; an empty list writes
    // only 0.
    outputStream.writeInt(data.myNamespaces.size)
    for (namespaceName in data.myNamespaces) {
      outputStream.writeName(namespaceName)
    }
  }
}
