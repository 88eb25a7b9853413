package org.jetbrains.plugins.ruby.ruby.lang.psi.references;

public interface RDotReference extends RReference {
}
