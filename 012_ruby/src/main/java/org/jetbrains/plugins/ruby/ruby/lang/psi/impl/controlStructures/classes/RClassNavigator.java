package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

public class RClassNavigator {
}
