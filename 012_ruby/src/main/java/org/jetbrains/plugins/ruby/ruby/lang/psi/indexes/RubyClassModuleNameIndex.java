/*
 * A stub index keyed by short names. It extends the string base, not the FQN one, so lookups take
 * a plain name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;

/**
 * Classes, modules and constants, by their short name.
 */
public final class RubyClassModuleNameIndex extends RubyStringStubIndexExtension<RElementWithFQN> {
  /**
   * The string id identifies this index, so it must differ from every other stub index key.
   */
  public static final StubIndexKey<String, RElementWithFQN> KEY = StubIndexKey.createIndexKey("ruby.classModuleName");

  @NotNull
  @Override
  public StubIndexKey<String, RElementWithFQN> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RElementWithFQN> getPsiClass() {
    // Every stored element is an RElementWithFQN, so callers need no cast after a short-name
    // lookup.
    return RElementWithFQN.class;
  }

  @NotNull
  public static RubyClassModuleNameIndex getInstance() {
    // Throws when the index is not registered, rather than returning null.
    return EP_NAME.findExtensionOrFail(RubyClassModuleNameIndex.class);
  }
}
