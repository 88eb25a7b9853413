package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

/** Icons of Ruby members by their visibility. */
public final class RContainerPresentationUtilCore {
  private RContainerPresentationUtilCore() {
  }

  /** The platform's mark for public, protected or private members. */
  public static @NotNull Icon getIconForAccessModifier(@NotNull Visibility visibility) {
    // The switch expression covers every visibility with no default, so a new constant fails to
    // compile here.
    PlatformIcons id = switch (visibility) {
      case PUBLIC -> PlatformIcons.Public;
      case PROTECTED -> PlatformIcons.Protected;
      case PRIVATE -> PlatformIcons.Private;
    };
    return IconManager.getInstance().getPlatformIcon(id);
  }

  /** The icon with the mark of the visibility painted over it. */
  public static @NotNull Icon createIconWithAccessSign(@NotNull Icon base, @NotNull Visibility visibility) {
    Icon sign = getIconForAccessModifier(visibility);
    // The base is painted first and the sign on top at the same origin. The reported size is the
    // base's.
    return new Icon() {
      @Override
      public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
        base.paintIcon(c, g, x, y);
        sign.paintIcon(c, g, x, y);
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
}
