/*
 * Stub factory for array indexing expressions, bound to the ARRAY_REFERENCE element type. It fills
 * in only the two type-specific hooks. The stub is built from a parent, a command string and
 * call-type data passed to createStub, and the PSI is rebuilt from a stub as RArrayIndexingImpl.
 * Storage and indexing are left to RPossibleCallStubSerializingFactory.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.stubs.StubElement
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RArrayIndexingImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RArrayIndexingStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RArrayIndexingStubImpl

class RArrayIndexingStubSerializingElementFactory :
    RPossibleCallStubSerializingFactory<RArrayIndexingStub, RArrayIndexing>(RubyElementTypes.ARRAY_REFERENCE) {

    override fun createStub(parentStub: StubElement<*>?, command: String, callStorage: RubyCallTypeBase.Data<*>): RArrayIndexingStub =
        RArrayIndexingStubImpl(parentStub, command, callStorage)

    override fun createPsi(stub: RArrayIndexingStub): RArrayIndexing = RArrayIndexingImpl(stub)
}
