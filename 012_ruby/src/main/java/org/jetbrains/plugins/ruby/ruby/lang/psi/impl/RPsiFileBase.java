package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

public abstract class RPsiFileBase {
}
