/*
 * Stub index that maps string keys to `devise_for` RCall elements. getInstance finds this class's
 * registered extension through EP_NAME and fails if none is registered.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DeviseForNameIndex extends RubyStringStubIndexExtension<RCall> {

  /**
   * This identifier names the index that stubs are stored under and looked up by.
   */
  public static final StubIndexKey<String, RCall> KEY =
    StubIndexKey.createIndexKey("devise.deviseFor.name");

  public @NotNull StubIndexKey<String, RCall> getKey() {
    return KEY;
  }

  protected @NotNull Class<RCall> getPsiClass() {
    return RCall.class;
  }

  public static @NotNull DeviseForNameIndex getInstance() {
    return EP_NAME.findExtensionOrFail(DeviseForNameIndex.class);
  }

}
