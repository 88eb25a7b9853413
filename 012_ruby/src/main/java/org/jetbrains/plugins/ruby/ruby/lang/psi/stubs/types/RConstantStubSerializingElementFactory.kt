/*
 * Creates, writes, reads and indexes stubs for Ruby constant declarations, so constants can be
 * looked up through stub indexes. shouldCreateStub decides which constant nodes get a stub at all.
 * createStub captures the constant's FQN and the symbolic expression assigned to it. serialize and
 * deserialize must handle exactly these two values in the same order. indexStub then publishes the
 * constant's name and nesting-aware FQN to four indexes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.SummaryUtilService
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpressionUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyConstantDeclarationFqnIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RConstantStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RConstantStubImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant

class RConstantStubSerializingElementFactory : RubyStubSerializingElementFactory<RConstantStub, RConstant>("CONSTANT") {
  override fun createPsi(stub: RConstantStub): RConstant = RConstantImpl(stub)
  /**
   * The assigned symbolic expression is computed by SummaryUtilService when the stub is built and
   * is stored in the stub with psi.fqn, so later readers work from the stored value.
   */
  override fun createStub(psi: RConstant, parentStub: StubElement<out PsiElement>?): RConstantStub = RConstantStubImpl(parentStub, psi.fqn, SummaryUtilService.instance().getSymbolicExpression(psi))
  override fun serialize(stub: RConstantStub, dataStream: StubOutputStream) {
    // The write order is FQN first, then the expression; deserialize reads in the same order, so
    // changing one side alone breaks reading of every stored constant stub.
    FQN.Serialization.serialize(stub.fqn, dataStream)
    // The single expression is wrapped in a one-element list for the list-based serializer, and it
    // is read back with deserializeLastExpression.
    SymbolicExpressionUtil.serialize(listOf(stub.assignedSymbolicExpression), dataStream)
  }

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RConstantStub {
    val fqn: FQN = FQN.Serialization.deserialize(dataStream)
    val expression: SymbolicExpression = SymbolicExpressionUtil.deserializeLastExpression(dataStream)

    return RConstantStubImpl(parentStub, fqn, expression)
  }

  override fun indexStub(stub: RConstantStub, sink: IndexSink) {
    // The same short name goes into both the symbol-name and the class/module-name index, so a
    // constant appears in lookups of either kind.
    sink.occurrence(RubySymbolNameIndex.KEY, stub.name)
    sink.occurrence(RubyClassModuleNameIndex.KEY, stub.name)
    // The resolution index is fed the nesting-aware FQN after normalize(), not the plain stub.fqn
    // that serialize stores.
    RubyResolutionIndex.sink(stub.fqnWithNesting.normalize(), sink)
    RubyConstantDeclarationFqnIndex.sink(stub, sink)
  }
  override fun shouldCreateStub(node: ASTNode): Boolean {
    val element = node.getPsi(RConstant::class.java)
    // A stub is made only for a named constant that is a declaration and whose nesting FQN is not
    // FQN.INVALID; the check uses identity (!==), so only that exact INVALID instance is rejected.
    return element.name != null
      && RubyPsiUtilCore.isDeclarationImpl(element)
      && element.fqnWithNesting !== FQN.INVALID
  }
}
