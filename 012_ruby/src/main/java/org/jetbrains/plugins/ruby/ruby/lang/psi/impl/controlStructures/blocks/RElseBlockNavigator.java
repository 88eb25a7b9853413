package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

public class RElseBlockNavigator {
}
