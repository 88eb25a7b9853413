package org.jetbrains.plugins.ruby.ruby.lang.psi;

/**
 * An element a suppression comment can stand before: a statement, method, class or module.
 */
public interface RubySuppressionHolder extends RPsiElement {
}
