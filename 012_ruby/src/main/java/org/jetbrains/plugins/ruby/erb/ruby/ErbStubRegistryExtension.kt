/*
 * Registers stub serializers for the two ERB root element types. The ERB file gets
 * ErbFileStubSerializer, while the Ruby code root inside ERB gets the platform's
 * DefaultFileStubSerializer.
 */
package org.jetbrains.plugins.ruby.erb.ruby

import com.intellij.psi.stubs.DefaultFileStubSerializer
import com.intellij.psi.stubs.StubRegistry
import com.intellij.psi.stubs.StubRegistryExtension
import org.jetbrains.plugins.ruby.erb.ErbElementTypes

class ErbStubRegistryExtension : StubRegistryExtension {

  override fun register(registry: StubRegistry) {
    registry.registerStubSerializer(ErbElementTypes.ERB_FILE, ErbFileStubSerializer())
    registry.registerStubSerializer(ErbElementTypes.RUBY_CODE_IN_ERB_ROOT, DefaultFileStubSerializer())
  }
}
