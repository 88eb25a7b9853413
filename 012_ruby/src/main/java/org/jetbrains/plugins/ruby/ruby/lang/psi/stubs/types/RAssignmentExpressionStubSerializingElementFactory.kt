/*
 * Stub factory for assignment expressions, bound to the ASSIGNMENT_EXPRESSION element type. It
 * fills in only the two type-specific hooks. createStub wraps the parent, command string and
 * call-type data it receives in RAssignmentExpressionStubImpl, and createPsi rebuilds an
 * RAssignmentExpressionImpl from a stub. Storing and indexing are left to
 * RPossibleCallStubSerializingFactory.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.stubs.StubElement
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RAssignmentExpressionStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RAssignmentExpressionStubImpl

class RAssignmentExpressionStubSerializingElementFactory :
    RPossibleCallStubSerializingFactory<RAssignmentExpressionStub, RAssignmentExpression>(RubyElementTypes.ASSIGNMENT_EXPRESSION) {

    override fun createStub(parentStub: StubElement<*>?, command: String, callStorage: RubyCallTypeBase.Data<*>): RAssignmentExpressionStub =
        RAssignmentExpressionStubImpl(parentStub, command, callStorage)

    override fun createPsi(stub: RAssignmentExpressionStub): RAssignmentExpression = RAssignmentExpressionImpl(stub)
}
