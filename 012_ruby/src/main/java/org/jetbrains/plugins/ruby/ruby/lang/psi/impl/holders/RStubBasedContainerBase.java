package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders;

import com.intellij.psi.stubs.StubElement;

/**
 * RContainerBase implements this.
 */
public interface RStubBasedContainerBase {
  /** The container's stub when its file's stub tree is built, else null. */
  StubElement<?> getGreenStub();
}
