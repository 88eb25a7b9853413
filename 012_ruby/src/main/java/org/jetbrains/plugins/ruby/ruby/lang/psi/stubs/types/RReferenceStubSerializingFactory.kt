/*
 * One stub factory serves both dot and colon references: the constructor flag picks the element
 * type and which PSI class a stub turns back into.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.stubs.StubElement
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RColonReferenceImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RDotReferenceImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RReferenceStub

class RReferenceStubSerializingFactory(val isDotReference: Boolean) :
    RPossibleCallStubSerializingFactory<RReferenceStub, RReference>(
        (if (isDotReference) RubyElementTypes.DOT_REFERENCE else RubyElementTypes.COLON_REFERENCE)!!
    ) {

    override fun createStub(
        parentStub: StubElement<*>?,
        command: String,
        callStorage: RubyCallTypeBase.Data<*>
    ): RReferenceStub {
        // elementType is passed on so each stub records which of the two reference kinds it is.
        return RReferenceStub(parentStub, command, callStorage, elementType)
    }

    override fun createPsi(stub: RReferenceStub): RReferenceBase {
        // This must agree with the element type chosen in the constructor: true gives
        // RDotReferenceImpl and false gives RColonReferenceImpl.
        return if (isDotReference) RDotReferenceImpl(stub) else RColonReferenceImpl(stub)
    }
}
