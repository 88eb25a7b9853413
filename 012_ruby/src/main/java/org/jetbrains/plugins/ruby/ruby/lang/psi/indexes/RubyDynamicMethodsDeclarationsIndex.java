package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Calls that define methods ({@code define_method}, ...), by the qualified name of the class they define them in.
 */
public final class RubyDynamicMethodsDeclarationsIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  /**
   * The id names the persisted index. Changing it forces a rebuild.
   */
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.dynamicMethodsDeclarations");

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
  public static RubyDynamicMethodsDeclarationsIndex getInstance() {
    // Throws if the index is not registered as an extension.
    return EP_NAME.findExtensionOrFail(RubyDynamicMethodsDeclarationsIndex.class);
  }
}
