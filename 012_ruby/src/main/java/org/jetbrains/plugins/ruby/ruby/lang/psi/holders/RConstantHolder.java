package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

/** A class, module or file: what constants are declared in. */
public interface RConstantHolder extends RContainer {
}
