package org.jetbrains.plugins.ruby.ruby.lang.psi;

public interface RPsiStructureElement {
}
