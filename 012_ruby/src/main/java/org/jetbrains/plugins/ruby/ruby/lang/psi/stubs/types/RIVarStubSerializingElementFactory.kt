/*
 * Creates, writes, reads and indexes stubs for Ruby instance variable declarations. createStub
 * stores three values: the name, the assigned symbolic expression, and a YARD-derived serializable
 * type. serialize writes them in the order name, expression, type, and deserialize reads them back
 * in the same order, so adding or moving a field means changing both. indexStub records the
 * variable under its name, its nesting-aware FQN, and the full path of that FQN's caller.
 * shouldCreateStub admits only named declarations, which is what createStub's non-null assertion
 * on the name relies on.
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
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.fields.RInstanceVariableImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyAllInstanceVariablesIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubySymbolNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RInstanceVariableStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RInstanceVariableStubImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable

class RIVarStubSerializingElementFactory : RubyStubSerializingElementFactory<RInstanceVariableStub, RInstanceVariable>("INSTANCE_VARIABLE") {
  override fun createStub(psi: RInstanceVariable, parentStub: StubElement<out PsiElement>?): RInstanceVariableStub {
    // The !! depends on shouldCreateStub having rejected unnamed variables; a node that skipped
    // that check would throw here.
    val name: String = psi.name!!
    val expression = SummaryUtilService.instance().getSymbolicExpression(psi)
    // The YARD type is resolved from the PSI when the stub is built, so stub readers get it
    // without going back to documentation comments.
    val type: SerializableType = RTypeUtil.getInstanceVariableYardType(psi)
    return RInstanceVariableStubImpl(parentStub, name, expression, type)
  }

  override fun createPsi(stub: RInstanceVariableStub): RInstanceVariable = RInstanceVariableImpl(stub)
  override fun serialize(stub: RInstanceVariableStub, dataStream: StubOutputStream) {
    dataStream.writeName(stub.name)
    SymbolicExpressionUtil.serialize(listOf(stub.assignedSymbolicExpression), dataStream)
    // The type is written last, after the name and the expression; deserialize reads it last too.
    SerializableTypeUtil.serialize(dataStream, stub.yardType)
  }
  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RInstanceVariableStub {
    val name: String = dataStream.readNameString()!!
    val expression: SymbolicExpression = SymbolicExpressionUtil.deserializeLastExpression(dataStream)
    // SerializableTypeUtil.deserialize must consume exactly what SerializableTypeUtil.serialize
    // wrote, or any data that follows this stub is misread.
    val type: SerializableType = SerializableTypeUtil.deserialize(dataStream)
    return RInstanceVariableStubImpl(parentStub, name, expression, type)
  }
  override fun indexStub(stub: RInstanceVariableStub, sink: IndexSink) {
    sink.occurrence(RubySymbolNameIndex.KEY, stub.name)
    val fqn: FQN = stub.fqnWithNesting
    // The same nesting-aware FQN feeds the resolution index here and supplies the caller path on
    // the next line.
    RubyResolutionIndex.sink(fqn, sink)
    // The all-instance-variables index is keyed by the full path of the caller FQN rather than by
    // the variable's own name, so lookups go by enclosing path.
    sink.occurrence(RubyAllInstanceVariablesIndex.KEY, fqn.getCallerFQN().getFullPath())
  }
  override fun shouldCreateStub(node: ASTNode): Boolean {
    val element = node.getPsi(RInstanceVariable::class.java)
    // The name check lets the !! in createStub hold; isDeclarationImpl further limits stubs to
    // declaring occurrences.
    return element.name != null
      && RubyPsiUtilCore.isDeclarationImpl(element)
  }
}
