package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import java.util.List;

public interface RArgumentList extends RPsiElement {
  List<RArgument> getArguments();
}
