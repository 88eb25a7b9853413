package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders;

public interface RContainerBase {
}
