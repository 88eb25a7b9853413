/*
 * Indexes a matcher-defining call from its stub. The stored argument list is turned into a matcher
 * name. When one is found, the call is recorded in three places: under its namespace-qualified
 * name for resolution, under the fixed "Matchers" key of the dynamic-methods declarations index,
 * and by its bare name in the symbol-name index.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDynamicMethodsDeclarationsIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RSpecDefineMatcherCallTypeIndexer : RubyCallTypeIndexer<List<String>>
{
    override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
        val args = stub.getCallData().getData(callType)
        // A null name means the arguments yield no matcher, and nothing is indexed.
        RSpecDefineMatcherCallType.getMatcherName(args)?.let { name ->
            RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub as RStubElement<*>, name), sink)
            sink.occurrence(RubyDynamicMethodsDeclarationsIndex.KEY, "Matchers")
            sink.occurrence(RubySymbolNameIndex.KEY, name)
        }
    }
}
