/*
 * A stub index of constant declarations. Constant stubs enter it through sink, lookups go through
 * the inherited FQN methods, and getInstance fetches the registered object.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RConstantStub;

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

  /** Records a constant declaration under its qualified name. */
  public static void sink(@NotNull RConstantStub stub, @NotNull IndexSink sink) {
    // The key is the nesting-aware name, normalized and then turned into a full path. A lookup
    // therefore finds a constant only when its FQN's full path equals that normalized form.
    sink.occurrence(KEY, stub.getFQNWithNesting().normalize().getFullPath());
  }

  @NotNull
  public static RubyConstantDeclarationFqnIndex getInstance() {
    // Throws when the index is not registered, rather than returning null.
    return EP_NAME.findExtensionOrFail(RubyConstantDeclarationFqnIndex.class);
  }
}
