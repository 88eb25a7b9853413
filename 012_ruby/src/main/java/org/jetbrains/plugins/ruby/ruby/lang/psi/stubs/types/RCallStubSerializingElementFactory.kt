/*
 * Binds the RPossibleCallStubSerializingFactory base to RubyElementTypes.CALL by supplying its two
 * constructors. createStub wraps a command name and call data in an RCallStubImpl, and createPsi
 * rebuilds an RCallImpl from such a stub.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.types

import com.intellij.psi.stubs.StubElement
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallImpl
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RCallStub
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RCallStubImpl

class RCallStubSerializingElementFactory : RPossibleCallStubSerializingFactory<RCallStub, RCall>(RubyElementTypes.CALL) {

  /**
   * Passes the command and callStorage through as given, with no checks here.
   */
  override fun createStub(parentStub: StubElement<*>?,
                          command: String,
                          callStorage: RubyCallTypeBase.Data<*>): RCallStub =
      RCallStubImpl(parentStub, command, callStorage)

  override fun createPsi(stub: RCallStub): RCall =
      RCallImpl(stub)

}
