package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.patternMatching;

public interface RHashPattern {
}
