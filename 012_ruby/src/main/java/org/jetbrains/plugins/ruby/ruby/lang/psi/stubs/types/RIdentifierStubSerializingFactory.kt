/*
 * Supplies only the stub and PSI constructors for identifier elements, leaving serialization and
 * the rest of stub handling to RPossibleCallStubSerializingFactory, which is set up with
 * RubyElementTypes.IDENTIFIER.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.stubs.StubElement
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RIdentifierImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RIdentifierStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier

class RIdentifierStubSerializingFactory : RPossibleCallStubSerializingFactory<RIdentifierStub, RIdentifier>(RubyElementTypes.IDENTIFIER) {
  /**
   * The command text and call storage are passed into RIdentifierStub unchanged.
   */
  override fun createStub(parentStub: StubElement<*>?, command: String, callStorage: RubyCallTypeBase.Data<*>): RIdentifierStub {
    return RIdentifierStub(parentStub, command, callStorage)
  }
  override fun createPsi(stub: RIdentifierStub): RIdentifierImpl {
    return RIdentifierImpl(stub)
  }
}
