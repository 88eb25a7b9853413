/*
 * Answers class queries for a class definition from its stub. The superclass name comes from the
 * stub and the symbol type is always CLASS. The accessors for the name and superclass elements
 * return null, so no tree elements exist for them.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.psi.PsiNameIdentifierOwner;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RClassStub;

/** A class definition read from its stub: its name, superclass name and documentation symbols. */
public class RClassImpl extends RClassBase implements RClass, PsiNameIdentifierOwner {
  public RClassImpl(RClassStub stub) {
    super(stub);
  }

  @Override
  public FQN getSuperClassFQN() {
    return getStub().getSuperClass();
  }

  @Override
  public Type getSymbolType() {
    return Type.CLASS;
  }

  @Override
  public RName getClassName() {
    // Null, so RClassNavigator.getByName never matches a name against a class of this kind.
    return null;
  }

  @Override
  public RSuperClass getPsiSuperClass() {
    return null;
  }
}
