package org.jetbrains.plugins.ruby.ruby.lang.psi;

/** An element a container declares: a class, module or method, or a call written among its statements. */
public interface RPsiStructureElement extends RPsiElement {
}
