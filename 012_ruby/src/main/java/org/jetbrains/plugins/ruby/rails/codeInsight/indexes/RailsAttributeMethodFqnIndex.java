/*
 * Declares a stub index that maps fully qualified name strings to RPossibleCall elements. The
 * static KEY names the index, so code that writes entries and code that reads them refer to the
 * same index. Callers reach the registered instance through getInstance.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.indexes;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyFqnStubIndexExtension;

public final class RailsAttributeMethodFqnIndex extends RubyFqnStubIndexExtension<RPossibleCall> {
  @NotNull
  public static final StubIndexKey<String, RPossibleCall> KEY = StubIndexKey.createIndexKey("rails.attributeMethod.fqn");

  @Override
  @NotNull
  public StubIndexKey<String, RPossibleCall> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RPossibleCall> getPsiClass() {
    return RPossibleCall.class;
  }

  @NotNull
  public static RailsAttributeMethodFqnIndex getInstance() {
    // Looks up the registered extension by its class and fails instead of returning null when it
    // is not registered.
    return EP_NAME.findExtensionOrFail(RailsAttributeMethodFqnIndex.class);
  }
}
