/*
 * A string stub index from the name a call declares to that call. The inherited lookups pass
 * getKey and getPsiClass to StubIndex.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Declarations made by calls (scopes, attributes, routes, ...), by the name they declare.
 */
public final class RubySymbolNameIndex extends RubyStringStubIndexExtension<RPsiElement> {
  /**
   * RubyAttrCallTypeImpl.sinkName writes the reader name and the writer name with "=" appended
   * here, so attr_accessor :x files the keys x and x=.
   */
  public static final StubIndexKey<String, RPsiElement> KEY = StubIndexKey.createIndexKey("ruby.symbolName");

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
  public static RubySymbolNameIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RubySymbolNameIndex.class);
  }
}
