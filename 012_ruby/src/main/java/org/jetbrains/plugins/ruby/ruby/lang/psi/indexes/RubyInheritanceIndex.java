package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Classes, and calls that mix modules in, by the short name of the superclass or module.
 */
public final class RubyInheritanceIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  /**
   * Keyed by short name despite the FQN base, so lookups pass the bare name of the superclass or
   * module.
   */
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.inheritance");

  @NotNull
  @Override
  public StubIndexKey<String, RPsiElement> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RPsiElement> getPsiClass() {
    return RPsiElement.class;
  }

  @NotNull
  public static RubyInheritanceIndex getInstance() {
    // Throws if the index is not registered as an extension.
    return EP_NAME.findExtensionOrFail(RubyInheritanceIndex.class);
  }
}
