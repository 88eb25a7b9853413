/*
 * Converts Ruby module definitions between PSI, stubs and the stub stream, and indexes them. A
 * stub holds only the module FQN and its documentation symbols. serialize writes the FQN and then
 * the symbols through RDocSymbolsStubHelper, and deserialize reads them in the same order.
 * indexStub normalizes the nested FQN, feeds the resolution and documentation indexes, and keys
 * the short name into the class/module and symbol name indexes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStubHelper
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RModuleStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RModuleStubImpl

class RModuleStubSerializingElementFactory : RubyStubSerializingElementFactory<RModuleStub, RModule>(RubyElementTypes.MODULE.debugName) {
    override fun createStub(psi: RModule, parentStub: StubElement<out PsiElement>?): RModuleStub {
        return RModuleStubImpl(parentStub, psi.fqn, psi.getDocumentationSymbols())
    }

    override fun createPsi(stub: RModuleStub): RModule {
        return RModuleImpl(stub)
    }

    override fun serialize(stub: RModuleStub, dataStream: StubOutputStream) {
        FQN.Serialization.serialize(stub.fqn, dataStream)
        RDocSymbolsStubHelper.writeSymbols(stub, dataStream)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RModuleStub {
        val moduleName: FQN = FQN.Serialization.deserialize(dataStream)
        // The parent stub must be non-null, since both the new stub and readSymbols take it; a
        // null parent throws here.
        return RModuleStubImpl(parentStub!!, moduleName, RDocSymbolsStubHelper.readSymbols(parentStub, dataStream))
    }

    override fun indexStub(stub: RModuleStub, sink: IndexSink) {
        // normalize runs once, so the resolution entry and the short name used for the name
        // indexes come from the same form of the FQN.
        val fqnWithNesting: FQN = stub.fqnWithNesting.normalize()

        // Passes false as the extra argument, whereas the method factory uses the two-argument
        // form of sink.
        RubyResolutionIndex.sink(fqnWithNesting, sink, false)
        RubyResolutionIndex.sinkDocumentation(stub, sink)

        // The same short name goes into two indexes, so a module can be found by the class/module
        // name search and by the general symbol search.
        val stubName: String = fqnWithNesting.shortName

        sink.occurrence(RubyClassModuleNameIndex.KEY, stubName)
        sink.occurrence(RubySymbolNameIndex.KEY, stubName)
    }
}
