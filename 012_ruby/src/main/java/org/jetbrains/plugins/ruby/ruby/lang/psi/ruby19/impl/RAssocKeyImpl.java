package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl;

import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

/**
 * The element of a {@code key:} label of a hash or a keyword argument (the implementation is not part of the sources).
 */
public abstract class RAssocKeyImpl implements RAssocKey {
}
