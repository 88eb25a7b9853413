/*
 * Wraps a navigation target as a related item by keeping a pointer to it and dereferencing that
 * pointer on every request for a name, container, icon or navigation. When the pointer no longer
 * dereferences, the presentation getters return null and navigate does nothing. Equality and
 * hashing combine the base item's state with the pointer.
 */
package org.jetbrains.plugins.ruby.ruby.navigation;

import com.intellij.model.Pointer;
import com.intellij.navigation.GotoRelatedItem;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.pom.Navigatable;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;

final class RubyNavigationTargetGotoRelatedItem extends GotoRelatedItem {
  private final Pointer<? extends NavigationTarget> myTargetPointer;

  RubyNavigationTargetGotoRelatedItem(@NotNull NavigationTarget target,
                                      @NlsContexts.Separator @NotNull String group) {
    // The base item gets no PSI element, so name, icon and navigation come from the overrides
    // below; -1 is passed as the mnemonic.
    super(null, group, -1);
    myTargetPointer = target.createPointer();
  }

  @Override
  public boolean equals(@Nullable Object o) {
    // Agrees with hashCode, which combines the same two parts, so items built from equal pointers
    // with the same group compare equal.
    return super.equals(o) && myTargetPointer.equals(((RubyNavigationTargetGotoRelatedItem) o).myTargetPointer);
  }

  @Override
  public @NlsContexts.ListItem @Nullable String getCustomName() {
    NavigationTarget target = myTargetPointer.dereference();
    return target != null ? target.computePresentation().getPresentableText() : null;
  }

  @Override
  public @Nls @Nullable String getCustomContainerName() {
    NavigationTarget target = myTargetPointer.dereference();
    // The container text is wrapped in parentheses, so a container "Foo" is shown as "(Foo)".
    return target != null ? "(" + target.computePresentation().getContainerText() + ")" : null;
  }

  @Override
  public @Nullable Icon getCustomIcon() {
    NavigationTarget target = myTargetPointer.dereference();
    return target != null ? target.computePresentation().getIcon() : null;
  }

  @Override
  public int hashCode() {
    // Uses the usual 31 multiplier to mix the base hash with the pointer's hash.
    return super.hashCode() * 31 + myTargetPointer.hashCode();
  }

  @Override
  public void navigate() {
    NavigationTarget target = myTargetPointer.dereference();
    if (target == null) return;
    Navigatable navigatable = target.getNavigatable();
    // Navigation is attempted, with focus requested, only when the navigatable reports that it can
    // navigate.
    if (navigatable.canNavigate()) navigatable.navigate(true);
  }
}
