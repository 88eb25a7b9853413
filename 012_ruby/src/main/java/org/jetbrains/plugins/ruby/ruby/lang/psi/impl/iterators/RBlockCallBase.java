package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

public abstract class RBlockCallBase {
}
