package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;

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
      if (aClass.isInstance(element)) result.add(aClass.cast(element));
    }
    return result;
  }
}
