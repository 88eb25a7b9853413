package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

/**
 * Picks the declarations of a container.
 */
public final class RContainerUtilCore {
  private RContainerUtilCore() {
  }

  /** The structure elements of the given kind, in order. */
  public static <T> List<T> selectElementsByType(List<? extends RPsiStructureElement> elements, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    for (RPsiStructureElement element : elements) {
      // isInstance skips nulls and other kinds; order is kept.
      if (aClass.isInstance(element)) result.add(aClass.cast(element));
    }
    return result;
  }

  /** The class or module of the given name declared in the container, searched in nested ones too when asked. */
  public static RContainer getContainerByName(RContainer container, String name, boolean recursive) {
    for (RPsiStructureElement element : container.getStructureElements()) {
      // Only classes and modules are searched; methods are neither matched nor entered.
      if (!(element instanceof RClass) && !(element instanceof RModule)) continue;
      RContainer child = (RContainer)element;
      if (name.equals(child.getName())) return child;
      if (recursive) {
        // Depth first: with module A containing class X, followed by a top-level class X, the
        // search for X returns A's X.
        RContainer found = getContainerByName(child, name, true);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The class of the given name declared directly in the container, or null. */
  public static RClass findClassByName(RContainer container, String name) {
    // The same lookup as RContainerUtil.getClassByName.
    for (RPsiStructureElement element : container.getStructureElements()) {
      if (element instanceof RClass rClass && name.equals(rClass.getName())) return rClass;
    }
    return null;
  }
}
