package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Constant declarations, by their qualified name.
 */
public final class RubyConstantDeclarationFqnIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.constantDeclarationFqn");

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
  public static RubyConstantDeclarationFqnIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RubyConstantDeclarationFqnIndex.class);
  }
}
