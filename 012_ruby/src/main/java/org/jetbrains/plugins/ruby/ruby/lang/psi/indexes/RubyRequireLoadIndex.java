/*
 * A string stub index from a loaded file's name to the calls that load it. Its PSI class is
 * RPossibleCall, so the inherited lookups return calls typed as such, not as plain RPsiElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.stubs.StubIndexKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * Calls that load a file ({@code require}, {@code load}, ...), by the name of the file.
 */
public final class RubyRequireLoadIndex extends RubyStringStubIndexExtension<RPossibleCall> {
  public static final StubIndexKey<String, RPossibleCall> KEY = StubIndexKey.createIndexKey("ruby.requireLoad");

  @NotNull
  @Override
  public StubIndexKey<String, RPossibleCall> getKey() {
    return KEY;
  }

  @NotNull
  @Override
  protected Class<RPossibleCall> getPsiClass() {
    // Narrower than the RPsiElement the other indexes use: it holds only elements that can be
    // calls.
    return RPossibleCall.class;
  }

  @NotNull
  public static RubyRequireLoadIndex getInstance() {
    return EP_NAME.findExtensionOrFail(RubyRequireLoadIndex.class);
  }
}
