package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import com.intellij.psi.stubs.IndexSink;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

/**
 * Modules with a hook run when they are included or extended ({@code self.included}, {@code included do}), by the module's qualified name.
 */
public final class RubyIncludedExtendedFQNIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.includedExtendedFqn");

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
  public static RubyIncludedExtendedFQNIndex getInstance() {
    // Throws if the index is not registered as an extension.
    return EP_NAME.findExtensionOrFail(RubyIncludedExtendedFQNIndex.class);
  }

  /** The name under which a module's {@code included}/{@code extended} hook is indexed. */
  public static final String DELEGATE_HOOK_FQN = "$$HOOK$$";

  public static void sink(@NotNull FQN fqn, @NotNull IndexSink sink) {
    // Keyed by full path, matching the lookups of RubyFqnStubIndexExtension.
    sink.occurrence(KEY, fqn.getFullPath());
  }
}
