/*
 * One factory class serves both do-blocks and brace blocks. The choice is fixed by isDoBlock,
 * which sets the element type, the debug name passed to the base class, and the PSI implementation
 * class. A block stub keeps only its parameter names: serialize writes them as a string list, and
 * deserialize reads them back. Whether a block gets a stub at all is decided by its block call,
 * through RBlockCallStubSerializingElementFactory.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import com.intellij.psi.tree.IElementType
import com.intellij.util.io.IOUtil
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBraceCodeBlockImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RDoCodeBlockImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCodeBlockStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RCodeBlockStubImpl

class RCodeBlockStubSerializingElementFactory(val isDoBlock: Boolean) :
  RubyStubSerializingElementFactory<RCodeBlockStub, RCodeBlock>(debugName(isDoBlock)) {

  /**
   * Recomputed from isDoBlock on each access. deserialize uses it because the element type is not
   * written to the stream.
   */
  val elementType: IElementType
    get() = elementType(isDoBlock)

  companion object {
    private fun debugName(isDoBlock: Boolean): String = elementType(isDoBlock).debugName

    private fun elementType(isDoBlock: Boolean): IElementType =
      if (isDoBlock) RubyElementTypes.DO_CODE_BLOCK else RubyElementTypes.BRACE_CODE_BLOCK
  }

  override fun createStub(psi: RCodeBlock, parentStub: StubElement<out PsiElement>?): RCodeBlockStub {
    // A block with no argument list, or without arguments, gets an empty list, so the stored list
    // is never null.
    val argumentNames = psi.blockArguments?.arguments?.map { it.name } ?: emptyList()
    // Here the element type comes from the PSI node, whereas deserialize takes it from isDoBlock.
    return RCodeBlockStubImpl(parentStub, psi.iElementType, argumentNames)
  }

  override fun createPsi(stub: RCodeBlockStub): RCodeBlock = if(isDoBlock) RDoCodeBlockImpl(stub) else RBraceCodeBlockImpl(stub)

  override fun serialize(stub: RCodeBlockStub, dataStream: StubOutputStream) {
    IOUtil.writeStringList(dataStream, stub.parameterNames)
  }

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RCodeBlockStub {
    // Reads the string list written by IOUtil.writeStringList in serialize, in the same format.
    return RCodeBlockStubImpl(parentStub, elementType, IOUtil.readStringList(dataStream))
  }

  /**
   * Code blocks add no index entries; they are stubbed only so they exist in the stub tree.
   */
  override fun indexStub(stub: RCodeBlockStub, sink: IndexSink) {}

  override fun shouldCreateStub(node: ASTNode): Boolean {
    // This is an unchecked cast, so a node whose PSI is not an RCodeBlock throws a
    // ClassCastException.
    val psi = node.psi as RCodeBlock
    return RBlockCallStubSerializingElementFactory.shouldCreateStubForBlockCall(psi.blockCall)
  }
}
