// Stand-in for the host platform: an extension that registers stub serializers in the stub registry.
package com.intellij.psi.stubs;

public interface StubRegistryExtension {
  void register(StubRegistry registry);
}
