/*
 * Converts object-class elements between PSI, stubs and the stub stream. When the PSI element has
 * no object, the stub stores FQN.INVALID instead of a real name, and indexStub later checks for
 * that marker. serialize writes the FQN and then the documentation symbols, and deserialize reads
 * them back in that order. Indexing adds only documentation entries and no name-index entries.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RObjectClassImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RDocSymbolsStubHelper
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RObjectClassStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RObjectClassStubImpl

class RObjectClassStubSerializingFactory : RubyStubSerializingElementFactory<RObjectClassStub, RObjectClass>(RubyElementTypes.OBJECT_CLASS.debugName) {
    override fun createStub(psi: RObjectClass, parentStub: StubElement<out PsiElement>?): RObjectClassStub {
        // Example: an element whose object is null gets FQN.INVALID, and indexStub then skips
        // documentation indexing for it.
        val classObject: FQN = if (psi.`object` != null) psi.fqn else FQN.INVALID

        return RObjectClassStubImpl(parentStub, classObject, psi.getDocumentationSymbols())
    }

    override fun createPsi(stub: RObjectClassStub): RObjectClass {
        return RObjectClassImpl(stub)
    }

    override fun serialize(stub: RObjectClassStub, dataStream: StubOutputStream) {
        FQN.Serialization.serialize(stub.fqn, dataStream)
        RDocSymbolsStubHelper.writeSymbols(stub, dataStream)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RObjectClassStub {
        val classObject: FQN = FQN.Serialization.deserialize(dataStream)
        // The parent stub must be non-null, since both the stub and readSymbols receive it; a null
        // parent throws.
        return RObjectClassStubImpl(parentStub!!, classObject, RDocSymbolsStubHelper.readSymbols(parentStub, dataStream))
    }

    override fun indexStub(stub: RObjectClassStub, sink: IndexSink) {
        // The documentation index is the only index fed for this element type, and only when the
        // stub carries a real FQN.
        if (stub.fqn != FQN.INVALID) {
            RubyResolutionIndex.sinkDocumentation(stub, sink)
        }
    }
}
