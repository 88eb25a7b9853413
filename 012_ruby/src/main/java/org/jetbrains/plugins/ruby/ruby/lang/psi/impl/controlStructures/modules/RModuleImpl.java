/*
 * Represents a Ruby module definition read from its stub, with its symbol type fixed as a module;
 * its name, qualified names and declared elements come from the container base.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

import com.intellij.psi.PsiNameIdentifierOwner;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RModuleStub;

/** A module definition read from its stub: its name and documentation symbols. */
public class RModuleImpl extends RContainerBase<RModuleStub> implements RModule, PsiNameIdentifierOwner {
  public RModuleImpl(RModuleStub stub) {
    super(stub);
  }

  @Override
  public Type getSymbolType() {
    return Type.MODULE;
  }

  @Override
  public RName getModuleName() {
    // No name element is kept, so the module navigator never maps a name back to a module read
    // this way.
    return null;
  }
}
