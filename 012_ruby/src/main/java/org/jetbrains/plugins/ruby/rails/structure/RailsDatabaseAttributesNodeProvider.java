/*
 * Adds an optional layer of database-field nodes to the Ruby file structure view. For a structure
 * node whose value is a Ruby class that resolves to an ActiveRecord model, provideNodes turns each
 * migration field into a leaf element named after the field and bound to its first declaration.
 * Each leaf shows the attribute icon, the field name and the declaration's own location string
 * prefixed by an up arrow.
 */
package org.jetbrains.plugins.ruby.rails.structure;

import com.intellij.ide.util.FileStructureNodeProvider;
import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.ActionPresentationData;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.database.MigrationField;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;

public final class RailsDatabaseAttributesNodeProvider implements FileStructureNodeProvider<TreeElement> {

  /**
   * Returned by getName, so it serves as the identifier of this provider's toggle.
   */
  @NonNls
  public static final String ID = "SHOW_MIGRATION_FIELDS";
  /**
   * Shared instance; the provider keeps no state of its own.
   */
  public static final RailsDatabaseAttributesNodeProvider INSTANCE = new RailsDatabaseAttributesNodeProvider();

  @Override
  public @NlsContexts.Checkbox @NotNull String getCheckBoxText() {
    return RBundle.message("migration.fields");
  }

  @Override
  public @NotNull String getName() {
    return ID;
  }

  @Override
  public @NotNull ActionPresentation getPresentation() {
    return new ActionPresentationData(RBundle.message("show.migration.fields"), null, RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON);
  }

  @Override
  public Shortcut @NotNull [] getShortcut() {
    return Shortcut.EMPTY_ARRAY;
  }

  @Override
  public @NotNull Collection<TreeElement> provideNodes(@NotNull TreeElement node) {
    // Only Ruby structure elements can carry a class, so any other node gets no extra children.
    if (!(node instanceof RubyStructureViewElement)) return Collections.emptyList();

    // Null when the value is not an RClass or when the class does not map to a model.
    final ActiveRecordModel model = ObjectUtils.doIfCast(((RubyStructureViewElement)node).getValue(), RClass.class,
                                                         ActiveRecordModel::fromClass);
    if (model == null) return Collections.emptyList();

    final List<TreeElement> result = new ArrayList<>();
    // A null field list is treated as empty, so such a model adds nothing.
    for (MigrationField field : ObjectUtils.coalesce(model.getDBFields(), Collections.<MigrationField>emptyList())) {
      final PsiElement declaration = ContainerUtil.getFirstItem(field.getDeclarations());
      final String name = field.getName();
      // Fields are skipped when their first declaration is missing or is not a Ruby PSI element,
      // or when their name is null, rather than shown without a target.
      if (declaration instanceof RPsiElement && name != null) {
        result.add(new AttributeStructureViewElement((RPsiElement)declaration, name));
      }
    }
    return result;
  }

  public static final class AttributeStructureViewElement extends RubyStructureViewElement {

    private final @Nls String myName;

    private AttributeStructureViewElement(@NotNull RPsiElement element, @NotNull @Nls String name) {
      super(element, false);
      myName = name;
    }

    @Override
    public @NotNull ItemPresentation getPresentation() {
      // Computed once, when the presentation is built; a null at any step (no original element, no
      // presentation, no location) leaves it null.
      final String location = Optional.ofNullable(getOriginalElement())
        .map(NavigationItem::getPresentation)
        .map(ItemPresentation::getLocationString)
        .orElse(null);

      @SuppressWarnings("UnnecessaryInnerClass")
      class MyItemPresentation implements ItemPresentation {
        @Override
        public @NotNull Icon getIcon(boolean open) {
          return RailsIcons.RAILS_MODEL_ATTRIBUTE_ICON;
        }

        @Override
        public @Nullable @NlsContexts.Label String getLocationString() {
          // For example, a location of "users" is displayed as the up-arrow glyph (or "^" as
          // fallback) followed by "users"; a null location displays nothing.
          return ObjectUtils.doIfNotNull(location, it -> UIUtil.upArrow("^") + it);
        }

        @Override
        public @NotNull @NlsSafe String getPresentableText() {
          return myName;
        }
      }

      return new MyItemPresentation();
    }

    @Override
    protected boolean canElementHaveChildren() {
      // Attribute nodes are reported as leaves.
      return false;
    }
  }
}
