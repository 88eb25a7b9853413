package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Declarations of global variables (assignments and aliases), by the variable's name.
 */
public final class RubyGlobalVariableDeclarationNameIndex extends RubyStringStubIndexExtension<RPsiElement> {
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.globalVariableDeclarationName");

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
  public static RubyGlobalVariableDeclarationNameIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RubyGlobalVariableDeclarationNameIndex.class);
  }
}
