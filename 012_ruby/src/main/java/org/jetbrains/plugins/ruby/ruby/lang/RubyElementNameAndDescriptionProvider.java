/*
 * Contract for extensions, looked up through the extension point declared here, that supply a
 * display name, a type text and visibility and location text for a PSI element.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RubyElementNameAndDescriptionProvider {
  ExtensionPointName<RubyElementNameAndDescriptionProvider> EXTENSION_POINT_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.rubyElementNameAndDescriptionProvider");

  /**
   * Null is allowed, so callers need their own fallback name.
   */
  @Nullable
  @Nls
  String getPresentableName(PsiElement element);

  /**
   * Appends to the caller's buffer rather than returning a string, so several pieces of text can
   * be built into one description.
   */
  void appendVisibilityAndLocation(PsiElement element, StringBuilder buffer, boolean useFullyQualifiedName);

  @Nullable
  @Nls
  String getType(@NotNull PsiElement element);
}
