package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * Contributes call types to the registry (extension point {@code org.jetbrains.plugins.ruby.callTypeProvider}).
 */
public interface RubyCallTypeProvider {
  ExtensionPointName<RubyCallTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.callTypeProvider");

  /**
   * Called as the registry is built; a call type registered twice is listed twice under its
   * command.
   */
  void registerCallTypes(RubyCallTypeRegistry registry);
}
