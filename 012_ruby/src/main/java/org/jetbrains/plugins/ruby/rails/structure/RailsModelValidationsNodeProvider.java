/*
 * Adds a toggleable group of Rails model validation calls to the Ruby file structure view. For a
 * structure node that wraps a class recognised as an ActiveRecord model, provideNodes walks the
 * class body with a visitor and collects each call whose command is in the VALIDATIONS set. Each
 * collected call that has arguments becomes a leaf element labelled with the command and its
 * non-keyword arguments. The remaining overrides provide the checkbox text, toolbar presentation
 * and name that identify the toggle.
 */
package org.jetbrains.plugins.ruby.rails.structure;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.FileStructureNodeProvider;
import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.ActionPresentationData;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;

public class RailsModelValidationsNodeProvider implements FileStructureNodeProvider<TreeElement> {
  /**
   * Returned by getName as the name of this provider.
   */
  public static final String ID = "SHOW_VALIDATIONS";
  public static final RailsModelValidationsNodeProvider INSTANCE = new RailsModelValidationsNodeProvider();

  /**
   * Commands are matched by exact string, so any name not listed here yields no node. Set.of makes
   * this set immutable.
   */
  private static final Set<String> VALIDATIONS = Set.of(
    "validates", "validate", "validates!",
    "validates_each", "validates_with",
    "validates_absence_of", "validates_associated", "validates_length_of", "validates_numericality_of",
    "validates_presence_of", "validates_uniqueness_of"
  );

  @Override
  public @NotNull String getCheckBoxText() {
    return RBundle.message("model.validations");
  }

  @Override
  public Shortcut @NotNull [] getShortcut() {
    return Shortcut.EMPTY_ARRAY;
  }

  @Override
  public @NotNull Collection<TreeElement> provideNodes(@NotNull TreeElement node) {
    // Any node that is not a RubyStructureViewElement gets an empty list.
    if (node instanceof RubyStructureViewElement rubyElement) {
      // doIfCast gives null when the element's value is not an RClass, so both that case and a
      // class with no model end in an empty list.
      ActiveRecordModel model = ObjectUtils.doIfCast(rubyElement.getValue(), RClass.class, ActiveRecordModel::fromClass);
      if (model == null) return Collections.emptyList();

      RClass modelClass = model.getRClass();
      List<RCall> validations = new ArrayList<>();
      // Matches are gathered in the order the visitor reaches them, and that order becomes the
      // order of the nodes.
      modelClass.accept(new RubyRecursiveElementVisitor() {
        @Override
        public void visitRCall(@NotNull RCall rCall) {
          if (isValidationCall(rCall)) {
            validations.add(rCall);
          }
        }

        @Override
        public void visitElement(@NotNull PsiElement element) {
          // Checked on every visited element, so a cancelled structure-view build can stop partway
          // through a large class.
          ProgressManager.checkCanceled();

          // descend only through class bodies and block calls, not into method bodies
          if (element instanceof RBodyStatement || element instanceof RCompoundStatement ||
              element instanceof RClass || element instanceof RBlockCall) {
            // visitRCall does not call the superclass method, so the walk goes no further beneath
            // any call.
            element.acceptChildren(this);
          }
        }
      });
      List<TreeElement> nodes = new ArrayList<>();
      for (RCall validation : validations) {
        // A call with no arguments, such as a bare validate, is collected but gets no node.
        if (!validation.getArguments().isEmpty()) {
          // RAssoc arguments are dropped, so validates :name, :email, presence: true gets the
          // label validates :name, :email.
          String attributes = String.join(
            ", ",
            validation.getArguments().stream()
              .filter(it -> !(it instanceof RAssoc))
              .map(PsiElement::getText)
              .toList()
          );
          nodes.add(new MyValidationStructureViewElement(validation, validation.getCommand() + " " + attributes));
        }
      }
      return nodes;
    }
    return Collections.emptyList();
  }

  @Override
  public @NotNull ActionPresentation getPresentation() {
    return new ActionPresentationData(RBundle.message("show.model.validations"), null, AllIcons.Nodes.MethodReference);
  }

  @Override
  public @NotNull String getName() {
    return ID;
  }

  private static boolean isValidationCall(@NotNull RCall call) {
    // The null check comes first because contains on a Set.of set throws NullPointerException for
    // a null argument.
    return call.getCommand() != null && VALIDATIONS.contains(call.getCommand());
  }

  /**
   * A leaf element that shows the label built in provideNodes rather than text derived from the
   * wrapped call.
   */
  private static final class MyValidationStructureViewElement extends RubyStructureViewElement {
    @NotNull
    private final String myText;

    private MyValidationStructureViewElement(@Nullable RPsiElement element, @NotNull String text) {
      super(element);
      myText = text;
    }

    @Override
    protected boolean canElementHaveChildren() {
      // Returning false marks this element as one that cannot have children.
      return false;
    }

    @Override
    public @NotNull ItemPresentation getPresentation() {
      return new ItemPresentation() {
        @Override
        public @NotNull Icon getIcon(boolean unused) {
          return AllIcons.Nodes.MethodReference;
        }

        @Override
        public @Nullable String getLocationString() {
          // No location text is shown next to the label.
          return null;
        }

        @Override
        public @NotNull String getPresentableText() {
          return myText;
        }
      };
    }
  }
}
