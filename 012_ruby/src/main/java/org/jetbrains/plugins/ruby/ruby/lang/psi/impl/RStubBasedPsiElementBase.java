package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A Ruby element that can be read from its stub (classes, modules, methods, constants, calls, ...).
 */
public interface RStubBasedPsiElementBase<T> extends RPsiElement {
  /** The text the element is listed under (its name, with parameters for a method). */
  String getPresentableText();

  /** The element's stub when its file's stub tree is built, else null. */
  StubElement<?> getStub();
}
