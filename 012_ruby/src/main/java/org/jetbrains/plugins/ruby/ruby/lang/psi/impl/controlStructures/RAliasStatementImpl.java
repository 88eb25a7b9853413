/*
 * Answers alias queries from a stub: the declaration kind and both names are read from the stub,
 * and the statement's name is its new name. The accessors for the name elements return null,
 * because the stub keeps the names as strings only.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasDeclarationType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RStubBasedPsiElementBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RAliasStub;

/** An alias read from its stub: what it declares and its two names. */
public class RAliasStatementImpl extends RStubBasedPsiElementBase<RAliasStub> implements RAliasStatement {
  public RAliasStatementImpl(RAliasStub stub) {
    super(stub);
  }

  /** True for an alias of a global variable ({@code alias $new $old}). */
  public boolean isGlobalVariableAlias() {
    // Reads the kind through getDeclarationType, so it comes from the stub as well.
    return getDeclarationType() == RAliasDeclarationType.GLOBAL_VARIABLE;
  }

  @Override
  public RAliasDeclarationType getDeclarationType() {
    return getStub().getDeclarationType();
  }

  @Override
  public String getName() {
    // In alias foo bar the new name foo is the alias's name, and bar is the old name.
    return getNewName();
  }

  @Override
  public String getNewName() {
    return getStub().getNewName();
  }

  @Override
  public String getOldName() {
    return getStub().getOldName();
  }

  @Override
  public RPsiElement getPsiNewName() {
    // Returns null, so RAliasStatementNavigator.getAliasByName finds no element of this kind for
    // either name.
    return null;
  }

  @Override
  public RPsiElement getPsiOldName() {
    return null;
  }
}
