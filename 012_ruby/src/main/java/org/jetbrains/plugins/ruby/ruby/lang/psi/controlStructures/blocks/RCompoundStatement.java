package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import java.util.List;

public interface RCompoundStatement extends RPsiElement {
  List<RPsiElement> getStatements();
}
