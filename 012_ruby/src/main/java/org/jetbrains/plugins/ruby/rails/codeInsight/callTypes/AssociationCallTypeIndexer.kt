/*
 * Turns stored association call data into index entries for the accessor methods the association
 * defines, each under the stub's namespace. A polymorphic association also feeds the two
 * polymorphic-association indexes. The association type, looked up from the call's command name,
 * decides which extra accessors apply. Every name goes through the private `sink`, which writes
 * both the fully qualified name and the plain symbol name.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes

import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.stubs.IndexSink
import org.jetbrains.plugins.ruby.rails.associations.AssociationType
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType.MyData
import org.jetbrains.plugins.ruby.rails.lang.psi.stubs.indexes.RailsPolymorphicAssociationNameIndex
import org.jetbrains.plugins.ruby.rails.lang.psi.stubs.indexes.RailsPolymorphicAssociationRefereeIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeIndexer
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RPossibleCallStub

class AssociationCallTypeIndexer : RubyCallTypeIndexer<MyData> {
  override fun indexStub(callType: RubyCallType<MyData>, stub: RPossibleCallStub<*>, sink: IndexSink) {
    val data: MyData = stub.getCallData().getData(callType)
    // Without a name nothing is indexed at all, not even the polymorphic keys below.
    val name = data.myName ?: return
    // The `!!` cannot fail here, because `isNotEmpty` has already ruled out null.
    if (StringUtil.isNotEmpty(data.myAs)) {
      sink.occurrence(RailsPolymorphicAssociationRefereeIndex.KEY, data.myAs!!)
    }
    if (data.myPolymorphic) {
      sink.occurrence(RailsPolymorphicAssociationNameIndex.KEY, name)
    }

    // The reader and writer are always indexed. For name "author" these are "author" and
    // "author=".
    sink(stub, name, sink)
    sink(stub, "$name=", sink)

    val assocType: AssociationType = AssociationType.get(callType.getCommandName())
    // A singular type adds four more accessors. For "author" they are build_author, create_author,
    // create_author! and reload_author.
    if (assocType.isSingular()) {
      sink(stub, "build_$name", sink)
      sink(stub, "create_$name", sink)
      sink(stub, "create_$name!", sink)
      sink(stub, "reload_$name", sink)
    }
    else {
      // collection associations also get the <singular>_ids accessors
      val singularName = getSingularName(name)
      // If no singular form is found, the _ids accessors are skipped. If "comments" yields
      // "comment", the indexer adds comment_ids and comment_ids=.
      if (singularName != null) {
        sink(stub, "$singularName" + "_ids", sink)
        sink(stub, "$singularName" + "_ids=", sink)
      }
    }
  }

  /**
   * Writes one name to both indexes, so the same method can be found by full path and by bare
   * name.
   */
  private fun sink(stub: RPossibleCallStub<*>, name: String, sink: IndexSink) {
    RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub, name), sink)
    sink.occurrence(RubySymbolNameIndex.KEY, name)
  }

  private fun getSingularName(name: String): String? {
    return AssociationCallType.getSingularName(name, null)
  }
}
