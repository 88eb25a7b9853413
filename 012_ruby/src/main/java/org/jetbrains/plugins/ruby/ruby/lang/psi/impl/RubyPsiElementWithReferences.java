package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** A Ruby element that refers to declarations through its references. */
public abstract class RubyPsiElementWithReferences implements RPsiElement {
}
