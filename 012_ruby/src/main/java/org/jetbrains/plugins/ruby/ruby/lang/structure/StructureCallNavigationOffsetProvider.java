/*
 * Extension point where a plugin says whether a possible call counts as a structure call and
 * whether a block call's children are processed; both answers are left entirely to the
 * implementations.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public interface StructureCallNavigationOffsetProvider {
  ExtensionPointName<StructureCallNavigationOffsetProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.structureCallNavigationOffsetProvider");

  boolean isStructureCall(RPossibleCall rPossibleCall);

  boolean processChildren(RBlockCall rBlockCall);

}
