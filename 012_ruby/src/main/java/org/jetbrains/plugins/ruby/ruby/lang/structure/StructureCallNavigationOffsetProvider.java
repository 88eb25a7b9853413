package org.jetbrains.plugins.ruby.ruby.lang.structure;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public interface StructureCallNavigationOffsetProvider {

  boolean isStructureCall(RPossibleCall rPossibleCall);

  boolean processChildren(RBlockCall rBlockCall);

}
