package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

/**
 * Extension to provide descriptions for super methods.
 */
public interface RubySuperMethodInfoProvider {
  ExtensionPointName<RubySuperMethodInfoProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.superMethodInfoProvider");

  /**
   * Return overridden method icon.
   * @param inheritedMethod inherited method
   * @param superMethod overridden/implemented method
   * @return overridden method icon, or null.
   */
  @Nullable
  Icon getSuperMethodIcon(final RMethod inheritedMethod, final PsiElement superMethod);

  /**
   * Return custom super method description.
   * @param element super method
   * @return super method description, or null.
   */
  @Nullable
  String getLocationDescription(final PsiElement element);

  /**
   * In case if there are multiple providers for the same element, the first one would be taken
   */
  @Nullable
  static Icon getSuperMethodIconFromProviders(final @NotNull RMethod inheritedMethod, final @NotNull PsiElement superMethod) {
    // Providers are asked in extension-list order and the first non-null icon is returned; null if
    // every provider returns null.
    return EP_NAME.getExtensionList().stream().map(extension -> extension.getSuperMethodIcon(inheritedMethod, superMethod)).filter(Objects::nonNull).findFirst().orElse(null);
  }

  /**
   * In case if there are multiple providers for the same element, the first one would be taken
   */
  @Nullable
  static String getLocationDescriptionFromProviders(final @NotNull PsiElement element) {
    // Same first-non-null rule as for icons; null means every provider declined.
    return EP_NAME.getExtensionList().stream().map(extension -> extension.getLocationDescription(element)).filter(Objects::nonNull).findFirst().orElse(null);
  }
}
