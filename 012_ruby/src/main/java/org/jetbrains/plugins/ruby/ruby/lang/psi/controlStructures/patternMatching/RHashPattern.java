package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.patternMatching;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A hash pattern of a pattern match: `in {name: x}`.
 */
public interface RHashPattern extends RPsiElement {
}
