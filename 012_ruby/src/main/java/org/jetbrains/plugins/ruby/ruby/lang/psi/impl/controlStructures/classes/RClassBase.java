package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

public abstract class RClassBase {
}
