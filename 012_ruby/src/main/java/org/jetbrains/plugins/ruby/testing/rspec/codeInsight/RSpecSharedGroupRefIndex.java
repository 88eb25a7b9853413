/*
 * Stub index from a shared example group name string to the RCall elements stored under it.
 * getInstance looks this class up among the registered extensions and fails rather than returning
 * null when it is absent.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RSpecSharedGroupRefIndex extends RubyStringStubIndexExtension<RCall> {
  public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("ruby.rspec.shared.examples.ref");

  @NotNull
  @Override
  public StubIndexKey<String, RCall> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RCall> getPsiClass() {
    return RCall.class;
  }

  @NotNull
  public static RSpecSharedGroupRefIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RSpecSharedGroupRefIndex.class);
  }
}
