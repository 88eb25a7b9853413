/*
 * Builds, stores and indexes stubs for Ruby class variables. createStub takes the variable's name
 * and the symbolic expression that SummaryUtilService computes for it. serialize and deserialize
 * must agree on the order: name first, then the expression list. shouldCreateStub admits only
 * named declarations, which is what lets createStub assert a non-null name. indexStub records the
 * plain name and resolution entries for the nested FQN.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.IndexSink
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubInputStream
import com.intellij.psi.stubs.StubOutputStream
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.SummaryUtilService
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpressionUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RClassVariableImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RClassVariableStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RClassVariableStubImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable

class RCVarStubSerializingElementFactory : RubyStubSerializingElementFactory<RClassVariableStub, RClassVariable>("CLASS_VARIABLE") {

  override fun createPsi(stub: RClassVariableStub): RClassVariable =
      RClassVariableImpl(stub)

  override fun createStub(psi: RClassVariable, parentStub: StubElement<out PsiElement>?): RClassVariableStub {
    // Relies on shouldCreateStub having rejected nameless elements; without that filter this
    // throws a NullPointerException.
    val name = psi.name!!
    val summaryUtil = SummaryUtilService.instance()
    val expression = summaryUtil.getSymbolicExpression(psi)
    return RClassVariableStubImpl(parentStub, name, expression)
  }

  override fun serialize(stub: RClassVariableStub, dataStream: StubOutputStream) {
    dataStream.writeName(stub.name)
    // The single expression is wrapped in a one-element list, so deserialize reads it back with
    // deserializeLastExpression, which takes the last entry of that list.
    SymbolicExpressionUtil.serialize(listOf(stub.assignedSymbolicExpression), dataStream)
  }

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RClassVariableStub {
    // The name is read before the expression, matching the write order in serialize; reversing
    // either side would corrupt the stream.
    val name = dataStream.readNameString()!!
    val expression = SymbolicExpressionUtil.deserializeLastExpression(dataStream)
    return RClassVariableStubImpl(parentStub, name, expression)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    val element = node.getPsi(RClassVariable::class.java)
    return element.name != null && RubyPsiUtilCore.isDeclarationImpl(element)
  }

  override fun indexStub(stub: RClassVariableStub, sink: IndexSink) {
    sink.occurrence(RubySymbolNameIndex.KEY, stub.name)
    // Both resolution entries below are derived from this one FQN, which includes the enclosing
    // nesting.
    val fqn = stub.fqnWithNesting
    RubyResolutionIndex.sink(fqn, sink)
    // also index the short name two levels up the caller chain
    RubyResolutionIndex.sink(FQN.Builder.concat(fqn.callerFQN.callerFQN, fqn.shortName), sink)
  }

}
