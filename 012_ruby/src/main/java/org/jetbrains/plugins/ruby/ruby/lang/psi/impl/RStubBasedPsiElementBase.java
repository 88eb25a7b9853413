package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A Ruby element that can be read from its stub (classes, modules, methods, constants, calls, ...).
 */
public interface RStubBasedPsiElementBase<T> extends RPsiElement {
  /** The text the element is listed under (its name, with parameters for a method). */
  String getPresentableText();
}
