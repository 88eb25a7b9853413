/*
 * Declares no members beyond those it inherits from RFid.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables;

import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;

public interface RFidImpl extends RFid {
}
