package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments;

public class RArgumentNavigator {
}
