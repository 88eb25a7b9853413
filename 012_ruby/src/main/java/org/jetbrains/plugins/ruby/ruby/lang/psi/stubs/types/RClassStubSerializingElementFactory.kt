/*
 * Turns Ruby class definitions into stubs and back, and feeds them into the resolution,
 * class-name, symbol and inheritance indexes. A class stub holds its FQN, an optional superclass
 * FQN and documentation symbols. serialize and deserialize must keep the same field order: class
 * FQN, then superclass FQN, then doc symbols. A missing superclass is written as FQN.INVALID and
 * turned back into null on reading.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStubHelper
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RClassStubImpl

class RClassStubSerializingElementFactory : RubyStubSerializingElementFactory<RClassStub, RClass>(RubyElementTypes.CLASS.debugName) {
  /**
   * The stub takes the FQN, superclass and documentation symbols straight from the PSI class.
   */
  override fun createStub(psi: RClass, parentStub: StubElement<out PsiElement>?): RClassStub =
    RClassStubImpl(parentStub, psi.fqn, psi.superClassFQN, psi.documentationSymbols)

  override fun createPsi(stub: RClassStub): RClass = RClassImpl(stub)

  override fun serialize(stub: RClassStub, dataStream: StubOutputStream) {
    FQN.Serialization.serialize(stub.fqn, dataStream)
    // Writing FQN.INVALID instead of skipping the field means every record has two FQN fields, so
    // the reader never has to guess whether a superclass is present.
    FQN.Serialization.serialize(stub.superClass ?: FQN.INVALID, dataStream)
    RDocSymbolsStubHelper.writeSymbols(stub, dataStream)
  }

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RClassStub {
    val className = FQN.Serialization.deserialize(dataStream)
    val superClass = FQN.Serialization.deserialize(dataStream)
    // This reverses the substitution made in serialize. A class whose stored superclass is
    // FQN.INVALID therefore reads back with a null superclass and gets no inheritance entries in
    // indexStub.
    val superClassFqn = if (superClass != FQN.INVALID) superClass else null
    // Throws if there is no parent stub. The same parent is also handed to readSymbols to read the
    // documentation symbols.
    return RClassStubImpl(parentStub!!,
                          className,
                          superClassFqn,
                          RDocSymbolsStubHelper.readSymbols(parentStub, dataStream))
  }

  override fun indexStub(stub: RClassStub, sink: IndexSink) {
    // The normalized nesting FQN supplies both the resolution key and the short name used by the
    // name indexes. The superclass sink below is given the un-normalized fqnWithNesting instead.
    val fqn = stub.fqnWithNesting.normalize()
    val shortName = fqn.shortName

    RubyResolutionIndex.sink(fqn, sink, false)
    RubyResolutionIndex.sinkDocumentation(stub, sink)

    sink.occurrence(RubyClassModuleNameIndex.KEY, shortName)
    sink.occurrence(RubySymbolNameIndex.KEY, shortName)
    // Inheritance entries exist only for classes with a declared superclass. The inheritance index
    // key is the superclass's short name, not this class's.
    stub.superClass?.let {
      RubyInheritanceResolutionIndex.ForSuperClasses.sink(stub.fqnWithNesting, sink)
      sink.occurrence(RubyInheritanceIndex.KEY, it.shortName)
    }
  }
}
