package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

public class RCommandArgumentListImpl {
}
