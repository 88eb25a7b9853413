/*
 * Indexes calls that define symbols dynamically. The superclass passes each argument to
 * indexArgument, which records it in the resolution index under the call's namespace and in the
 * symbol name index. The enclosing namespace's full path, nesting included, then goes into the
 * dynamic-methods declarations index and the completion resolution index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink

import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDynamicMethodsDeclarationsIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

open class RubySymbolDefiningCallTypeIndexer : RubyEvalCallTypeIndexer() {
    override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        super.indexStub(callType, stub, sink)
        // A call with no parent namespace stub still has its arguments indexed by super, but gets
        // no class-level entries.
        val classStub = RStubNamespaceElement.getParentNamespaceStub(stub) ?: return
        val className = classStub.getFQNWithNesting().fullPath
        sink.occurrence(RubyDynamicMethodsDeclarationsIndex.KEY, className)
        sink.occurrence(RubyResolutionIndex.ForCompletion.KEY, className)
    }

    override fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
        RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub as RStubElement<*>, arg), sink)
        sink.occurrence(RubySymbolNameIndex.KEY, arg)
    }
}
