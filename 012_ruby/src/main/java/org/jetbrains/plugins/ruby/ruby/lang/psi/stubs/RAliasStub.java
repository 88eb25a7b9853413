/*
 * The stub data of an alias statement: its declaration kind and the old and new names, which
 * RAliasStubImpl sets once.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasDeclarationType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;

public interface RAliasStub extends RStubElement<RAliasStatement> {
  RAliasDeclarationType getDeclarationType();

  String getOldName();

  String getNewName();
}
