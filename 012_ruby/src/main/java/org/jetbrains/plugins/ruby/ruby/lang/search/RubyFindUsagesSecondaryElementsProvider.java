/*
 * Extension point through which other plugins add elements to search together with a primary
 * element. getAllSecondaryElements joins every extension's result in extension order.
 */
package org.jetbrains.plugins.ruby.ruby.lang.search;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RubyFindUsagesSecondaryElementsProvider {

  ExtensionPointName<RubyFindUsagesSecondaryElementsProvider> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.findUsagesSecondaryElementsProvider");

  @NotNull
  Collection<? extends PsiElement> getSecondaryElements(@NotNull PsiElement primaryElement);

  @NotNull
  static List<PsiElement> getAllSecondaryElements(@NotNull PsiElement primaryElement) {
    // List.copyOf throws if a provider's collection holds a null.
    return ContainerUtil.flatMap(EP_NAME.getExtensionList(), extension -> List.copyOf(extension.getSecondaryElements(primaryElement)));
  }
}
