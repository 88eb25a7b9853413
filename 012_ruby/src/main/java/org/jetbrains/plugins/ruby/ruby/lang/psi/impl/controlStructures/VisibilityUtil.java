/*
 * Works out the method visibility in force at a point in Ruby code. It climbs to the ancestor that
 * sits directly inside a class, module or file, skipping compound wrappers. It then scans that
 * ancestor and its earlier siblings for the nearest visibility keyword. If none is found, it falls
 * back to private at file level and public elsewhere.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures;

import com.google.common.collect.Lists;
import com.intellij.psi.PsiElement;

import java.util.Objects;
import java.util.Optional;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class VisibilityUtil {
  private VisibilityUtil() {
  }

  /**
   * Returns null when no ancestor of the point, including the point itself, has a class, module or
   * file parent. A null point also gives null.
   */
  public static @Nullable Visibility getCurrentPointVisibility(@Nullable PsiElement currentPoint) {
    final Optional<PsiElement> straightRContainerChild = StreamEx.iterate(currentPoint, PsiElement::getParent)
      .takeWhile(Objects::nonNull)
      .filter(it -> {
        final PsiElement parent = RubyPsiUtil.getParentSkippingAllCompoundPsiElements(it);
        return parent instanceof RClass || parent instanceof RModule || parent instanceof RFile;
      })
      .findFirst();

    if (straightRContainerChild.isEmpty()) {
      return null;
    }

    final Optional<? extends PsiElement> closestVisibilityModifier = StreamEx.iterate(straightRContainerChild.get(), PsiElement::getPrevSibling)
      .takeWhile(Objects::nonNull)
      .flatMap(it -> StreamEx.of(Lists.reverse(RubyPsiUtil.throughAllCompoundPsiElements(it))))
      .filter(RIdentifier.class::isInstance)
      .filter(it -> VisibilityUtilCore.getVisibility(it.getText()) != null)
      .findFirst();
    // Top-level code in a file defaults to private. Class and module bodies default to public.
    return closestVisibilityModifier.map(it -> VisibilityUtilCore.getVisibility(it.getText()))
      .orElse(RubyPsiUtil.getParentSkippingAllCompoundPsiElements(straightRContainerChild.get()) instanceof RFile ? Visibility.PRIVATE : Visibility.PUBLIC);
  }
}
