package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.icons.AllIcons;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RCommandArgumentListImpl;

/** How methods are shown: their icon and their name with parameters. */
public final class RMethodPresentationUtil {
  /** Show the name ({@code formatName} option). */
  public static final int SHOW_NAME = 0x0001;
  /** Show the parameters in parentheses ({@code formatName} option). */
  public static final int SHOW_PARAMETERS = 0x0100;

  private RMethodPresentationUtil() {
  }

  /** The method icon; marked static for a singleton method ({@code def self.m}). */
  public static @NotNull Icon getIcon(@Nullable RMethod method) {
    // Only a singleton method gets the mark. null gets the plain icon.
    return method instanceof RSingletonMethod ? createStaticIcon(AllIcons.Nodes.Method) : AllIcons.Nodes.Method;
  }

  /** The icon with the platform's static mark painted over it. */
  public static @NotNull Icon createStaticIcon(@NotNull Icon base) {
    Icon mark = IconManager.getInstance().getPlatformIcon(PlatformIcons.StaticMark);
    // The mark is painted on top of the base at the same origin. The size is the base's.
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
        base.paintIcon(c, g, x, y);
        mark.paintIcon(c, g, x, y);
      }

      @Override
      public int getIconWidth() {
        return base.getIconWidth();
      }

      @Override
      public int getIconHeight() {
        return base.getIconHeight();
      }
    };
  }

  /** The method's name and/or parameters as the options ({@link #SHOW_NAME}, {@link #SHOW_PARAMETERS}) ask. */
  public static @NotNull String formatName(@NotNull RMethod method, int options) {
    StringBuilder text = new StringBuilder();
    // A nameless method adds no name part rather than "null".
    if ((options & SHOW_NAME) != 0 && method.getName() != null) text.append(method.getName());
    // Options combine with |, so SHOW_NAME | SHOW_PARAMETERS (0x0101) gives the name followed by
    // the parameters. With neither flag set the result is empty.
    if ((options & SHOW_PARAMETERS) != 0) text.append(RCommandArgumentListImpl.getPresentableName(method.getArgumentInfos()));
    return text.toString();
  }
}
