/*
 * Indexes the methods that an enum declaration adds to its enclosing namespace. For every enum
 * attribute it records a class-side entry under the pluralized attribute and an instance-side
 * entry under the attribute itself. For every label it builds a method name from an optional
 * prefix and suffix. It then records the predicate and bang methods, plus the positive and "not_"
 * class-side scopes when scopes are enabled. Every entry passes through the private sink helper,
 * which feeds both the resolution index and the symbol-name index.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.stubs.IndexSink
import com.intellij.util.ObjectUtils
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

internal class RailsEnumCallTypeIndexer : RubyCallTypeIndexer<RailsEnumCallType.MyData> {
    override fun indexStub(callType: RubyCallType<RailsEnumCallType.MyData>,
                           stub: RPossibleCallStub<*>,
                           sink: IndexSink) {
        val data = stub.callData.getData(callType)
        data.myEnums.entrySet().forEach { (attribute, value) ->
            // index scopes for plural name
            var fqn = RStubNamespaceElement.getFQNForStub(stub, StringUtil.pluralize(attribute))
            // makeSingletonClassFQN moves the name to the class side. For example, attribute
            // "color" gives a class-level "colors" entry.
            fqn = RObjectClass.makeSingletonClassFQN(fqn)
            sink(fqn, sink)
            // index instance methods for singular name
            fqn = RStubNamespaceElement.getFQNForStub(stub, attribute)
            sink(fqn, sink)
            // With prefixing on, an explicit prefix wins and the attribute name is the fallback;
            // the same holds for suffixes. When a flag is off, null is passed for that part.
            value.forEach { label ->
                val name = RailsEnumCallType.joinName(if (data.myPrefixed) ObjectUtils.coalesce(data.myPrefix, attribute) else null, label, if (data.mySuffixed) ObjectUtils.coalesce(data.mySuffix, attribute) else null)
                // index scopes for each enum definition value
                if (data.myScopes) {
                    fqn = RStubNamespaceElement.getFQNForStub(stub, name)
                    fqn = RObjectClass.makeSingletonClassFQN(fqn)
                    sink(fqn, sink)

                    // The negated scope puts "not_" before the same joined name, so "active" gives
                    // "not_active".
                    fqn = RStubNamespaceElement.getFQNForStub(stub, "not_$name")
                    fqn = RObjectClass.makeSingletonClassFQN(fqn)
                    sink(fqn, sink)
                }
                // index instance methods for each enum definition value
                fqn = RStubNamespaceElement.getFQNForStub(stub, "$name?")
                sink(fqn, sink)
                fqn = RStubNamespaceElement.getFQNForStub(stub, "$name!")
                sink(fqn, sink)
            }
        }
    }

    /**
     * Keeps the two indexes in step. The full FQN goes to the resolution index, and only its short
     * name goes to the symbol-name index.
     */
    private fun sink(fqn: FQN, indexSink: IndexSink) {
        RubyResolutionIndex.sink(fqn, indexSink)
        indexSink.occurrence(RubySymbolNameIndex.KEY, fqn.shortName)
    }
}
