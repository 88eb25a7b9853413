/*
 * Base for Ruby stub factories that builds each factory's external id by prefixing its debug name
 * with "ruby.", so "ALIAS_STATEMENT" yields "ruby.ALIAS_STATEMENT".
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs

import com.intellij.psi.stubs.StubElement
import com.intellij.psi.stubs.StubSerializingElementFactory
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement

abstract class RubyStubSerializingElementFactory<Stub : StubElement<Psi>, Psi : RPsiElement>(val debugName: String)
    : StubSerializingElementFactory<Stub, Psi> {

    override val externalId: String
        get() = "ruby.$debugName"
}
