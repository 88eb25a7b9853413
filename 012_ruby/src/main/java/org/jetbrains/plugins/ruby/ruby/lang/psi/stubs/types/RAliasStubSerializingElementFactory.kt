/*
 * Turns Ruby alias statements into stubs, writes them to the stub stream, reads them back and
 * feeds them to the symbol, resolution and global-variable indexes. shouldCreateStub admits only
 * aliases whose old and new names are both non-empty, and createStub relies on that when it
 * asserts those names are non-null. serialize and deserialize must keep the same field order:
 * declaration type name, old name, new name. Indexing goes by the new name, the one the alias
 * introduces.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasDeclarationType
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyGlobalVariableDeclarationNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RAliasStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RStubNamespaceElement
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RAliasStubImpl

class RAliasStubSerializingElementFactory :
    RubyStubSerializingElementFactory<RAliasStub, RAliasStatement>("ALIAS_STATEMENT") {
    /**
     * Relies on shouldCreateStub having rejected aliases with a missing name; a null old or new
     * name would make the !! assertions throw.
     */
    override fun createStub(psi: RAliasStatement, parentStub: StubElement<out PsiElement>?): RAliasStub = RAliasStubImpl(
        parentStub, psi.declarationType, psi.oldName!!, psi.newName!!
    )

    override fun createPsi(stub: RAliasStub): RAliasStatement {
        return RAliasStatementImpl(stub)
    }

    override fun shouldCreateStub(node: ASTNode) =
        with(node.getPsi(RAliasStatement::class.java)) {
            !oldName.isNullOrEmpty() && !newName.isNullOrEmpty()
        }

    /**
     * The enum constant is stored by name, so renaming an RAliasDeclarationType constant leaves
     * previously stored stubs unreadable by valueOf in deserialize.
     */
    override fun serialize(stub: RAliasStub, dataStream: StubOutputStream) {
        dataStream.writeName(stub.declarationType.name)
        dataStream.writeName(stub.oldName)
        dataStream.writeName(stub.newName)
    }

    override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RAliasStub {
        val declarationType = RAliasDeclarationType.valueOf(dataStream.readNameString()!!)
        val oldName = dataStream.readNameString()!!
        val newName = dataStream.readNameString()!!
        return RAliasStubImpl(parentStub, declarationType, oldName, newName)
    }

    /**
     * Method aliases go into the symbol name index and into the resolution index under the new
     * name qualified by the stub's enclosing namespace; global variable aliases are handed to the
     * global variable declaration index.
     */
    override fun indexStub(stub: RAliasStub, sink: IndexSink) {
        val name = stub.newName
        when (stub.declarationType) {
            RAliasDeclarationType.METHOD -> {
                sink.occurrence(RubySymbolNameIndex.KEY, name)
                RubyResolutionIndex.sink(RStubNamespaceElement.getFQNForStub(stub as RStubElement<*>, name), sink)
            }

            RAliasDeclarationType.GLOBAL_VARIABLE ->
                RubyGlobalVariableDeclarationNameIndex.sink(stub, sink)
        }
    }
}
