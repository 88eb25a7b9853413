/*
 * The container stub of the top level, adding nothing to the two names that RContainerStub gives.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;

public interface RTopLevelContainerStub extends RContainerStub<RTopLevelContainer> {
}
