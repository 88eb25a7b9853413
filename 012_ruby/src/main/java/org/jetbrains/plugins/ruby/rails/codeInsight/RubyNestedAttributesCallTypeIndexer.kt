/*
 * For each argument of a matching eval-style call, indexes two derived method names under keys
 * built from the stub, so resolution can find the generated reader and writer.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyNestedAttributesCallTypeIndexer : RubyEvalCallTypeIndexer() {
    override fun indexArgument(callType: RubyEvalCallType, stub: RPossibleCallStub<*>, sink: IndexSink, arg: String) {
        // For arg "comments" the names are "comments_attributes" and "comments_attributes="; the
        // two ways of joining the strings give the same form.
        listOf(arg + "_attributes", "${arg}_attributes=").forEach { methodName ->
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, methodName), sink)
        }
    }
}
