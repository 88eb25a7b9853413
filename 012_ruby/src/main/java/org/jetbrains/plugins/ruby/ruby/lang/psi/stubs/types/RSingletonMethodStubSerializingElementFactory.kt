/*
 * Builds, stores and indexes stubs for Ruby singleton methods. createStub collects the qualified
 * name, argument infos, super and yield flags, a computed method summary and annotation data.
 * serialize writes them in that fixed order, and deserialize must read them back in the same order
 * to rebuild the stub.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.openapi.util.io.DataInputOutputUtilRt
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.util.io.DataInputOutputUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelper
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelperCore
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.SummaryUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.SummaryUtilService
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RSingletonMethodImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyMethodNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RSingletonMethodStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RSingletonMethodStubImpl

class RSingletonMethodStubSerializingElementFactory :
        RubyStubSerializingElementFactory<RSingletonMethodStub, RSingletonMethod>(RubyElementTypes.SINGLETON_METHOD.debugName) {

    /**
     * The summary can be null, which is why serialize writes it with writeNullable instead of
     * writing it directly.
     */
    override fun createStub(psi: RSingletonMethod, parentStub: StubElement<out PsiElement>?): RSingletonMethodStub {
        val methodName = psi.fqn
        val argInfos = psi.argumentInfos
        val hasSuperCall = psi.hasSuperCall()
        val hasYieldCall = psi.hasYieldCall()
        val summary = SummaryUtilService.instance().computeSummaryForMethod(psi)
        val annotationData = AnnotationsHelperCore.createFromPsi(psi)

        return RSingletonMethodStubImpl(parentStub, methodName, argInfos, hasSuperCall, hasYieldCall, summary, annotationData)
    }

    override fun createPsi(stub: RSingletonMethodStub): RSingletonMethod = RSingletonMethodImpl(stub)

    override fun serialize(stub: RSingletonMethodStub, dataStream: StubOutputStream) {
        FQN.Serialization.serialize(stub.fqn, dataStream)
        // writeSeq writes the list size before the entries, so readSeq knows how many ArgumentInfo
        // records to read back; an empty list stores only the size.
        DataInputOutputUtilRt.writeSeq(dataStream, stub.argumentInfos) { info -> info.serialize(dataStream) }
        dataStream.writeBoolean(stub.hasSuperCall())
        dataStream.writeBoolean(stub.hasYieldCall())
        // writeNullable writes a presence flag before the summary, so a method with no summary
        // still round-trips, and readNullable returns null when the flag is unset.
        DataInputOutputUtil.writeNullable(dataStream, stub.summary) { summary -> SummaryUtil.serializeSummary(summary, dataStream) }
        AnnotationsHelper.serialize(stub.annotationData, dataStream)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RSingletonMethodStub {
        val fqn = FQN.Serialization.deserialize(dataStream)
        val infos = DataInputOutputUtilRt.readSeq(dataStream) { ArgumentInfo.deserialize(dataStream) }
        val hasSuperCall = dataStream.readBoolean()
        val hasYieldCall = dataStream.readBoolean()
        val summary = DataInputOutputUtil.readNullable(dataStream) { SummaryUtil.deserializeSummary(dataStream) }
        // Annotation data is read last and needs the parent stub, so this path requires a non-null
        // parent; a null parent throws through !!.
        val annotationData = AnnotationsHelper.deserialize(parentStub!!, dataStream)

        return RSingletonMethodStubImpl(parentStub, fqn, infos, hasSuperCall, hasYieldCall, summary, annotationData)
    }

    /**
     * Indexing uses fqnWithNesting, not the serialized fqn. Its short name goes to both the symbol
     * and method name indexes, and the full name goes to the resolution index.
     */
    override fun indexStub(stub: RSingletonMethodStub, sink: IndexSink) {
        val fqn = stub.fqnWithNesting
        val shortName = fqn.shortName
        sink.occurrence(RubySymbolNameIndex.KEY, shortName)
        sink.occurrence(RubyMethodNameIndex.KEY, shortName)

        RubyResolutionIndex.sink(fqn, sink)
    }
}
