package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Calls that define an anonymous class or module ({@code Class.new}, {@code Struct.new}, ...), by the qualified name they define.
 */
public final class RubyAnonymousDefiningCallIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  /**
   * The id names the persisted index. Changing it forces a rebuild.
   */
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.anonymousDefiningCall");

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
  public static RubyAnonymousDefiningCallIndex getInstance() {
    // Throws if the index is not registered as an extension.
    return EP_NAME.findExtensionOrFail(RubyAnonymousDefiningCallIndex.class);
  }
}
