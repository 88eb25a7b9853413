package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RTopLevelContainerStub;

/** The Ruby code of a file in another language (a template) taken as one top-level container, read from its stub. */
public class REmbeddedTopLevelContainerImpl extends RContainerBase<RTopLevelContainerStub> implements RTopLevelContainer {
  /**
   * Built only from a stub, so it reads no tree.
   */
  public REmbeddedTopLevelContainerImpl(RTopLevelContainerStub stub) {
    super(stub);
  }

  @Override
  public Type getSymbolType() {
    // Reported as a file, so embedded code declares at top level just as a Ruby file does.
    return Type.FILE;
  }
}
