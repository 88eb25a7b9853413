/*
 * Turns the stored data of a class-attribute call into index entries, so that the methods the call
 * generates can be resolved and found by name. For each attribute name it always records a reader
 * and a writer on the singleton class of the enclosing namespace. The flags in the data decide
 * whether a class-side predicate is also recorded, and whether instance-side reader, writer and
 * predicate methods are recorded on the namespace itself. Each method name is also recorded once
 * in the symbol-name index.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

internal class RailsClassAttributeCallTypeIndexer : RubyCallTypeIndexer<RailsClassAttributeCallType.MyData> {
    override fun indexStub(callType: RubyCallType<RailsClassAttributeCallType.MyData>,
                           stub: RPossibleCallStub<*>,
                           sink: IndexSink) {
        val data = stub.callData.getData(callType)
        val parentNamespaceStub = RStubNamespaceElement.getParentNamespaceStub(stub)
        // A call outside any namespace falls back to FQN.INVALID, so its entries are still built
        // under that name rather than skipped.
        val parentFQN = parentNamespaceStub?.fqnWithNesting ?: FQN.INVALID
        // Class-level accessors go on the singleton class. For example, parent Foo and attribute
        // "x" give entries for x and x= under Foo's singleton FQN.
        val parentSingletonFQN = RObjectClass.makeSingletonClassFQN(parentFQN)
        data.getAttributes().forEach {
            RubyResolutionIndex.sink(FQN.Builder.forceConcat(parentSingletonFQN, FQN.Builder.fromString(it)), sink)
            RubyResolutionIndex.sink(FQN.Builder.forceConcat(parentSingletonFQN, FQN.Builder.fromString(it + "=")), sink)
            if (data.hasSingletonPredicate()) {
                RubyResolutionIndex.sink(FQN.Builder.forceConcat(parentSingletonFQN, FQN.Builder.fromString(it + "?")), sink)
            }
            if (data.hasInstanceReader()) {
                RubyResolutionIndex.sink(FQN.Builder.forceConcat(parentFQN, FQN.Builder.fromString(it)), sink)
            }
            if (data.hasInstanceWriter()) {
                RubyResolutionIndex.sink(FQN.Builder.forceConcat(parentFQN, FQN.Builder.fromString(it + "=")), sink)
            }
            if (data.hasInstancePredicate()) {
                RubyResolutionIndex.sink(FQN.Builder.forceConcat(parentFQN, FQN.Builder.fromString(it + "?")), sink)
            }
            sink.occurrence(RubySymbolNameIndex.KEY, it)
            sink.occurrence(RubySymbolNameIndex.KEY, it + "=")
            // Only one "?" name is recorded, even when both predicate flags are set, because this
            // index is keyed by the plain method name alone.
            if (data.hasInstancePredicate() || data.hasSingletonPredicate()) sink.occurrence(RubySymbolNameIndex.KEY, it + "?")
        }
    }
}
