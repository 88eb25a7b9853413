/*
 * Serializes association call data to stub streams and rebuilds it from them. The write and read
 * methods must handle the same seven fields in the same order: name, as, through, class-name FQN,
 * source, source-type FQN and the polymorphic flag. If one side changes without the other, every
 * later field is read as the wrong value.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType.MyData
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase

class AssociationCallTypeStorageOperator : RubyCallTypeBase.StorageOperator<MyData>() {
  protected override fun readCallData(inputStream: StubInputStream): RubyCallTypeBase.Storage<MyData> {
    // Each `readNameString` result may be null, and the nulls pass into MyData unchanged.
    val name = inputStream.readNameString()
    val `as` = inputStream.readNameString()
    val through = inputStream.readNameString()
    val classNameFqn: FQN = FQN.Serialization.deserialize(inputStream)
    val source = inputStream.readNameString()
    val sourceTypeFqn: FQN = FQN.Serialization.deserialize(inputStream)
    // The polymorphic flag is last in the stream, so it must stay the final write as well.
    val polymorphic = inputStream.readBoolean()
    return RubyCallTypeBase.Storage { MyData(name, `as`, through, classNameFqn, source, sourceTypeFqn, polymorphic) }
  }

  protected override fun writeCallData(storage: RubyCallTypeBase.Storage<MyData>, outputStream: StubOutputStream) {
    val data: MyData = storage.data
    outputStream.writeName(data.myName)
    outputStream.writeName(data.myAs)
    outputStream.writeName(data.myThrough)
    FQN.Serialization.serialize(data.myClassNameFqn, outputStream)
    outputStream.writeName(data.mySource)
    FQN.Serialization.serialize(data.mySourceTypeFqn, outputStream)
    outputStream.writeBoolean(data.myPolymorphic)
  }
}
