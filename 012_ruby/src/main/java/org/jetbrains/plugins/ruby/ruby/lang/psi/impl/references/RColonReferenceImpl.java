package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references;

import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;

public interface RColonReferenceImpl extends RColonReference {
}
