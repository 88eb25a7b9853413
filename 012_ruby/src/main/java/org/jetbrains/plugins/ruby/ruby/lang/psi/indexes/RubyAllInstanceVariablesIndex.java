/*
 * A stub index registered as an extension and looked up by qualified name through its FQN base
 * class. getInstance fetches the registered object.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * The declarations of instance variables (and of attributes), by the qualified name of their class.
 */
public final class RubyAllInstanceVariablesIndex extends RubyFqnStubIndexExtension<RPsiElement> {
  /**
   * The string id identifies this index, so it must differ from every other stub index key.
   */
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.allInstanceVariables");

  @NotNull
  @Override
  public StubIndexKey<String, RPsiElement> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RPsiElement> getPsiClass() {
    // Elements are typed only as RPsiElement because both variables and attribute declarations are
    // stored.
    return RPsiElement.class;
  }

  @NotNull
  public static RubyAllInstanceVariablesIndex getInstance() {
    // findExtensionOrFail throws when no such extension is registered under EP_NAME.
    return EP_NAME.findExtensionOrFail(RubyAllInstanceVariablesIndex.class);
  }
}
