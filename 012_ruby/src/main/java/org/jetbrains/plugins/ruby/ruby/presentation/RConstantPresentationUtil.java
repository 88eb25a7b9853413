/*
 * Gives constants the platform's constant icon, fetched from the icon manager on each call; the
 * class is never instantiated.
 */
package org.jetbrains.plugins.ruby.ruby.presentation;

import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import javax.swing.Icon;
import org.jetbrains.annotations.NotNull;

/** How constants are shown. */
public final class RConstantPresentationUtil {
  private RConstantPresentationUtil() {
  }

  public static @NotNull Icon getIcon() {
    return IconManager.getInstance().getPlatformIcon(PlatformIcons.Constant);
  }
}
