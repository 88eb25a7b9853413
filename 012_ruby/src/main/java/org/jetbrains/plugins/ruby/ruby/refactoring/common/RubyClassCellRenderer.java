package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;

/**
 * Shows a class or module in a list by its qualified name.
 */
public class RubyClassCellRenderer extends DefaultListCellRenderer {
  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Only containers are turned into text; any other value reaches the default renderer as it is
    // and is shown by its toString.
    return super.getListCellRendererComponent(list, value instanceof RContainer container ? getClassText(container) : value,
                                              index, isSelected, cellHasFocus);
  }

  /** The qualified name of a class or module (the full name with its nesting for any other container). */
  public static String getClassText(RContainer container) {
    // Stays null for containers that are neither a class nor a module, and when no qualified name
    // is found.
    String text = null;
    if (container instanceof RClass rClass) text = RubyClassResolveUtil.getQualifiedName(rClass);
    else if (container instanceof RModule module) text = module.getQualifiedName();
    // The nesting path is the fallback for both cases, so a class or module without a qualified
    // name still gets text.
    return text != null ? text : container.getFQNWithNesting().getFullPath();
  }
}
