/*
 * Holds three platform property icons as constants, fetched once when the class is initialized;
 * the private constructor keeps it from being instantiated.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import javax.swing.Icon;

/** Icons of the attributes {@code attr_reader}, {@code attr_writer} and {@code attr_accessor} declare. */
public final class RFieldAttrPresentationUtil {
  /**
   * The read, write and read-write property icons stand for reader, writer and accessor
   * attributes.
   */
  public static final Icon ATTR_READER_ICON = IconManager.getInstance().getPlatformIcon(PlatformIcons.PropertyRead);
  public static final Icon ATTR_WRITER_ICON = IconManager.getInstance().getPlatformIcon(PlatformIcons.PropertyWrite);
  public static final Icon ATTR_ACCESSOR_ICON = IconManager.getInstance().getPlatformIcon(PlatformIcons.PropertyReadWrite);

  private RFieldAttrPresentationUtil() {
  }
}
