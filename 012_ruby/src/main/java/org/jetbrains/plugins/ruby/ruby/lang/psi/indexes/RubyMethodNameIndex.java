/*
 * A string stub index from a method's name to the elements that declare it. The inherited
 * getElements, processElements and findElement hand getKey and getPsiClass to StubIndex, so
 * lookups need only a project, a scope and a name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Method declarations, by their name.
 */
public final class RubyMethodNameIndex extends RubyStringStubIndexExtension<RPsiElement> {
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.methodName");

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
  public static RubyMethodNameIndex getInstance() {
    // findExtensionOrFail throws instead of returning null when this index is not registered under
    // EP_NAME.
    return EP_NAME.findExtensionOrFail(RubyMethodNameIndex.class);
  }
}
