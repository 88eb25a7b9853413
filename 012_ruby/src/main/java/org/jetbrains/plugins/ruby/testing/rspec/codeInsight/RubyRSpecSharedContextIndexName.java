/*
 * Declares the string stub index of shared RSpec group names mapping to `RCall` elements.
 * `getInstance` fetches the registered extension and fails if it is not registered.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyRSpecSharedContextIndexName extends RubyStringStubIndexExtension<RCall> {
  /**
   * Index key; lookups must use this exact identifier.
   */
  public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("ruby.rspec.sharedName");

  public @NotNull StubIndexKey<String, RCall> getKey() {
    return KEY;
  }

  protected @NotNull Class<RCall> getPsiClass() {
    return RCall.class;
  }

  public static @NotNull RubyRSpecSharedContextIndexName getInstance() {
    return EP_NAME.findExtensionOrFail(RubyRSpecSharedContextIndexName.class);
  }
}
