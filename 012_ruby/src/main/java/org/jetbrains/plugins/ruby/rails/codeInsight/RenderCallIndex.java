/*
 * Stub index of possibly-call elements keyed by strings under the key Rails.render.file.
 * getInstance finds this class among the registered extensions and throws if it is absent, so
 * lookups go through the shared KEY.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;

public final class RenderCallIndex extends RubyStringStubIndexExtension<RPossibleCall> {
  public static final StubIndexKey<String, RPossibleCall> KEY = StubIndexKey.createIndexKey("Rails.render.file");

  @Override
  public @NotNull StubIndexKey<String, RPossibleCall> getKey() {
    return KEY;
  }

  @Override
  protected @NotNull Class<RPossibleCall> getPsiClass() {
    return RPossibleCall.class;
  }

  public static @NotNull RenderCallIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RenderCallIndex.class);
  }
}
