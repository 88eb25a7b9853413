/*
 * Holds the three values of an alias statement's stub. They are set once in the constructor under
 * the alias element type and read back unchanged by the getters.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl;

import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasDeclarationType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RAliasStub;

public class RAliasStubImpl extends StubBase<RAliasStatement> implements RAliasStub {
  private final RAliasDeclarationType myDeclarationType;
  private final String myOldName;
  private final String myNewName;

  /**
   * The values are stored as given, with no null or other checks.
   */
  public RAliasStubImpl(StubElement<?> parent, RAliasDeclarationType declarationType, String oldName, String newName) {
    // The element type is fixed here, so every instance is an ALIAS_STATEMENT stub whatever its
    // parent is.
    super(parent, RubyElementTypes.ALIAS_STATEMENT);
    myDeclarationType = declarationType;
    myOldName = oldName;
    myNewName = newName;
  }

  @Override
  public RAliasDeclarationType getDeclarationType() {
    return myDeclarationType;
  }

  @Override
  public String getOldName() {
    return myOldName;
  }

  @Override
  public String getNewName() {
    return myNewName;
  }
}
