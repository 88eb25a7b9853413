/*
 * Converts Ruby method definitions between PSI elements, stub objects and the binary stub stream,
 * and records their names in indexes. createStub collects the FQN, argument infos, super and yield
 * flags, visibility, a computed summary and annotation data from the PSI. serialize writes those
 * fields in a fixed order, and deserialize must read them in exactly that order, so any added or
 * reordered field has to change in both methods together. indexStub puts the short name into the
 * symbol and method name indexes and passes the nested FQN to the resolution index.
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
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.SummaryUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.SummaryUtilService
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyMethodNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RMethodStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers.RMethodStubImpl

class RMethodStubSerializingElementFactory : RubyStubSerializingElementFactory<RMethodStub, RMethod>(RubyElementTypes.METHOD.debugName) {
    override fun createStub(psi: RMethod, parentStub: StubElement<out PsiElement>?): RMethodStub {
        val methodName = psi.fqn
        val argInfos = psi.argumentInfos
        val hasSuperCall = psi.hasSuperCall()
        val hasYieldCall = psi.hasYieldCall()
        val scopeVisibility = psi.visibility
        // The summary is computed through a service instance while the stub is built, so stub
        // creation runs that analysis for every method.
        val summary = SummaryUtilService.instance().computeSummaryForMethod(psi)
        val annotationData = AnnotationsHelperCore.createFromPsi(psi)
        return RMethodStubImpl(parentStub, methodName, argInfos, hasSuperCall, hasYieldCall, scopeVisibility, summary, annotationData)
    }

    override fun createPsi(stub: RMethodStub): RMethod {
        return RMethodImpl(stub)
    }

    override fun serialize(stub: RMethodStub, dataStream: StubOutputStream) {
        FQN.Serialization.serialize(stub.fqn, dataStream)
        // writeSeq writes the argument list as a length-prefixed sequence in which each element
        // serializes itself; readSeq in deserialize reads it back with the same layout.
        DataInputOutputUtilRt.writeSeq(dataStream, stub.argumentInfos) { argInfo -> argInfo.serialize(dataStream) }
        dataStream.writeBoolean(stub.hasSuperCall())
        dataStream.writeBoolean(stub.hasYieldCall())
        stub.visibility.serialize(dataStream)
        // The summary may be null, so writeNullable writes a presence marker before the payload;
        // readNullable reads that marker to restore either null or a summary.
        DataInputOutputUtil.writeNullable(dataStream, stub.summary) { s -> SummaryUtil.serializeSummary(s, dataStream) }
        AnnotationsHelper.serialize(stub.annotationData, dataStream)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RMethodStub {
        val methodName = FQN.Serialization.deserialize(dataStream)
        val infos = DataInputOutputUtilRt.readSeq<ArgumentInfo>(dataStream) { ArgumentInfo.deserialize(dataStream) }
        val hasSuperCall = dataStream.readBoolean()
        val hasYieldCall = dataStream.readBoolean()
        // Pairs with Visibility.serialize at the bottom of the file: one byte holding the enum
        // ordinal.
        val visibility = dataStream.deserializeVisibility()
        val summary: Summary? = DataInputOutputUtil.readNullable(dataStream) { SummaryUtil.deserializeSummary(dataStream) }
        // The parent stub is required here because annotation data is deserialized against it; a
        // null parent throws a NullPointerException.
        val annotationData = AnnotationsHelper.deserialize(parentStub!!, dataStream)
        return RMethodStubImpl(parentStub, methodName, infos, hasSuperCall, hasYieldCall, visibility, summary, annotationData)
    }

    override fun indexStub(stub: RMethodStub, sink: IndexSink) {
        // The nested FQN, not the plain fqn, is used, so its short name and resolution entry
        // reflect the nesting seen by the stub.
        val fqnWithNesting = stub.fqnWithNesting
        val methodName = fqnWithNesting.shortName

        sink.occurrence(RubySymbolNameIndex.KEY, methodName)
        sink.occurrence(RubyMethodNameIndex.KEY, methodName)

        RubyResolutionIndex.sink(fqnWithNesting, sink)
    }
}

/**
 * The stored byte is the declaration position of the Visibility constant, so reordering the enum
 * constants changes how existing stub data reads back.
 */
private fun Visibility.serialize(output: StubOutputStream) {
    output.writeByte(ordinal)
}

/**
 * readByte is signed, and getOrNull turns both negative and too-large ordinals into an error; for
 * example, byte 9 with fewer constants fails with "Cannot deserialize visibility by 9" instead of
 * an index exception.
 */
private fun StubInputStream.deserializeVisibility(): Visibility {
    val ordinal = readByte().toInt()
    return Visibility.values().getOrNull(ordinal)
            ?: error("Cannot deserialize visibility by $ordinal")
}
