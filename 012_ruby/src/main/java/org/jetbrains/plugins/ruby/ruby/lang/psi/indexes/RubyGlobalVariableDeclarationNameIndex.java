package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RAliasStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub;

/**
 * Declarations of global variables (assignments and aliases), by the variable's name.
 */
public final class RubyGlobalVariableDeclarationNameIndex extends RubyStringStubIndexExtension<RPsiElement> {
  /**
   * Keyed by plain name, not by FQN.
   */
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

  /** Records an assignment to a global variable under the variable's name. */
  public static void sink(@NotNull RGlobalVariableStub stub, @NotNull IndexSink sink) {
    sink.occurrence(KEY, stub.getName());
  }

  /** Records a global variable alias under its new name. */
  public static void sink(@NotNull RAliasStub stub, @NotNull IndexSink sink) {
    // An alias is recorded under its new name only, so a lookup by the old name does not find the
    // alias.
    sink.occurrence(KEY, stub.getNewName());
  }

  @NotNull
  public static RubyGlobalVariableDeclarationNameIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RubyGlobalVariableDeclarationNameIndex.class);
  }
}
