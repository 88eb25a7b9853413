package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.ThreeState;
import org.jetbrains.annotations.NotNull;

/**
 * Tells whether one type is a subtype of another for the kinds of type it knows; UNSURE leaves it to the others.
 */
public interface RTypeSubTypeContributor {
  /**
   * Contributors answer in extension order, and the first answer other than UNSURE decides, so a
   * contributor must return UNSURE for kinds of type it does not know.
   */
  ExtensionPointName<RTypeSubTypeContributor> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rTypeSubTypeContributor");

  @NotNull
  ThreeState isSubTypeOf(@NotNull RType child, @NotNull RType parent);
}
