/*
 * Creates, writes, reads and indexes stubs for Ruby global variable declarations. createStub
 * stores the variable's name and the symbolic expression assigned to it. serialize writes the name
 * and then the expression, and deserialize reads them back in that order, so the two methods must
 * change together. indexStub hands the stub to the global-variable declaration index, and only
 * declarations pass shouldCreateStub.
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RGlobalVariableImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyGlobalVariableDeclarationNameIndex
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RubyStubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RGlobalVariableStubImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable

class RGVarStubSerializingElementFactory : RubyStubSerializingElementFactory<RGlobalVariableStub, RGlobalVariable>("GLOBAL") {
  override fun createStub(psi: RGlobalVariable, parentStub: StubElement<out PsiElement>?): RGlobalVariableStub {
    // The name is typed as a non-null String here, so unlike the constant and instance-variable
    // factories no name check appears in shouldCreateStub.
    val name: String = psi.name
    val expression = SummaryUtilService.instance().getSymbolicExpression(psi)
    return RGlobalVariableStubImpl(parentStub, name, expression)
  }

  override fun createPsi(stub: RGlobalVariableStub): RGlobalVariable = RGlobalVariableImpl(stub)

  override fun serialize(stub: RGlobalVariableStub, dataStream: StubOutputStream) {
    // writeName pairs with readNameString on the reading side; the !! there throws if the stream
    // yields no name.
    dataStream.writeName(stub.name)
    // The single expression is written as a one-element list and read back with
    // deserializeLastExpression.
    SymbolicExpressionUtil.serialize(listOf(stub.assignedSymbolicExpression), dataStream)
  }

  override fun deserialize(dataStream: StubInputStream, parentStub: StubElement<*>?): RGlobalVariableStub {
    val name: String = dataStream.readNameString()!!
    val expression: SymbolicExpression = SymbolicExpressionUtil.deserializeLastExpression(dataStream)
    return RGlobalVariableStubImpl(parentStub, name, expression)
  }

  override fun indexStub(stub: RGlobalVariableStub, sink: IndexSink) {
    // All index keys for globals come from RubyGlobalVariableDeclarationNameIndex.sink; no
    // symbol-name or resolution index entry is written here.
    RubyGlobalVariableDeclarationNameIndex.sink(stub, sink)
  }

  override fun shouldCreateStub(node: ASTNode): Boolean {
    val element = node.getPsi(RGlobalVariable::class.java)
    return RubyPsiUtilCore.isDeclarationImpl(element)
  }
}
