package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils;

import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;

public interface RContainerUtilCore {
  static <T> List<T> selectElementsByType(List<RPsiStructureElement> list, Class<T> aClass) { return null; }
}
