/*
 * Indexes names from alias call data into the symbol name index and the resolution index, but
 * skips aliases whose nearest enclosing container is a method.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall

import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class RubyAliasCallTypeIndexer : RubyCallTypeIndexer<List<String>> {
  override fun indexStub(callType: RubyCallType<List<String>>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val symbols: List<String> = stub.callData.getData(callType)

    val directParentContainer = stub.getParentStubOfType(RContainer::class.java)
    // Only the nearest container is checked, so an alias in a class body is indexed even if that
    // class sits inside other code.
    if (directParentContainer is RMethod) {
      // Ignore aliases defined inside methods
      return
    }

    // An odd-length list is not indexed at all; for an even length n only the first n/2 entries
    // are recorded, so four symbols index entries 0 and 1.
    if (symbols.size % 2 == 0) {
      repeat(symbols.size / 2) { i ->
        sink.occurrence(RubySymbolNameIndex.KEY, symbols[i])
        // Each recorded entry is also sunk under the FQN built from the stub's namespace and that
        // name.
        RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, symbols[i]), sink)
      }
    }
  }
}
