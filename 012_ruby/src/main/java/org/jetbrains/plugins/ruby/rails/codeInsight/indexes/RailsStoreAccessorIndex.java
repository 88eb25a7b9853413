/*
 * Declares a string-keyed stub index of RCall elements. The static KEY names the index, and
 * getInstance returns the registered extension, so code that fills the index and code that queries
 * it share one definition.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.indexes;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RailsStoreAccessorIndex extends RubyStringStubIndexExtension<RCall> {
  @NotNull
  public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("rails.store.accessor");

  @Override
  @NotNull
  public StubIndexKey<String, RCall> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // Reports the inherited version plus one, so the value stays tied to the base version but
    // differs from it. The platform rebuilds stored index data whenever the reported version
    // changes.
    return super.getVersion() + 1;
  }

  @NotNull
  @Override
  protected Class<RCall> getPsiClass() {
    return RCall.class;
  }

  @NotNull
  public static RailsStoreAccessorIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RailsStoreAccessorIndex.class);
  }
}
