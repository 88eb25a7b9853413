/*
 * Adds nodes listing callback declarations to the structure view of a Ruby class that converts to
 * an ActiveRecordModel. provideNodes walks the model class with a visitor that collects every call
 * or block call whose command name is in CALLBACKS. It then turns each collected call into a leaf
 * node whose label is built from the command, its non-hash arguments and, for brace blocks, the
 * block text. Nodes keep the order in which the visitor met the calls. The shared INSTANCE is the
 * object the Rails model customizer registers.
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
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;

public class RailsModelCallbacksNodeProvider implements FileStructureNodeProvider<TreeElement> {

  /**
   * Returned by getName, so it is the key that identifies this node provider's toggle.
   */
  public static final String ID = "SHOW_CALLBACKS";

  public static final RailsModelCallbacksNodeProvider INSTANCE =
          new RailsModelCallbacksNodeProvider();
  /**
   * A call counts as a callback only when its command is exactly one of these names; aliases or
   * custom callback macros are not recognised.
   */
  private static final Set<String> CALLBACKS = Set.of(
          "after_initialize", "after_find", "after_touch", "before_validation", "after_validation",
          "before_save", "around_save", "after_save", "before_create", "around_create", "after_create",
          "before_update", "around_update", "after_update", "before_destroy", "around_destroy", "after_destroy",
          "after_commit", "after_rollback", "after_destroy_commit", "after_update_commit", "after_create_commit",
          "after_save_commit");

  @NotNull
  @Override
  public String getCheckBoxText() {
    return RBundle.message("model.callbacks");
  }

  @Override
  public Shortcut @NotNull [] getShortcut() {
    return Shortcut.EMPTY_ARRAY;
  }

  @NotNull
  @Override
  public Collection<TreeElement> provideNodes(@NotNull final TreeElement node) {
    // Only a Ruby structure element whose value is an RClass that ActiveRecordModel.fromClass
    // accepts yields nodes; every other node gets an empty list.
    if (node instanceof RubyStructureViewElement) {
      final Object value = ((RubyStructureViewElement)node).getValue();
      final ActiveRecordModel model = ObjectUtils.doIfCast(value, RClass.class, ActiveRecordModel::fromClass);
      if (model == null) {
        return Collections.emptyList();
      }
      final RClass modelClass = model.getRClass();
      final List<RPossibleCall> callbacks = new ArrayList<>();
      // The walk runs over the class returned by the model rather than over the node's value
      // directly.
      modelClass.accept(new RubyRecursiveElementVisitor() {
        @Override
        public void visitRBlockCall(@NotNull RBlockCall blockCall) {
          if (isCallbackCall(blockCall)) {
            callbacks.add(blockCall);
          }
        }

        @Override
        public void visitRCall(@NotNull RCall rCall) {
          if (isCallbackCall(rCall)) {
            callbacks.add(rCall);
          }
        }

        @Override
        public void visitElement(@NotNull PsiElement element) {
          // Checking for cancellation on each element lets the IDE abort a long walk over a large
          // class.
          ProgressManager.checkCanceled();
          // Children are visited only inside body statements, compound statements, classes and
          // block calls, so the children of any other element are skipped.
          if (element instanceof RBodyStatement || element instanceof RCompoundStatement ||
              element instanceof RClass || element instanceof RBlockCall) {
            element.acceptChildren(this);
          }
        }
      });
      final List<TreeElement> nodes = new ArrayList<>();
      for (RPossibleCall callback : callbacks) {
        if (callback.getCommand() == null) { // if there is no command, then this is not a callback call
          continue;
        }
        // A do-block call is labelled by its command alone, e.g. "after_commit", and its
        // multi-line block is left out.
        if (callback instanceof RDoBlockCall) {
          nodes.add(new MyCallbackStructureViewElement(callback, callback.getCommand()));
        }
        else if (callback instanceof RBraceBlockCall || callback instanceof RCall) {
          // Example: "before_save :normalize, if: :changed?" gives the label "before_save
          // :normalize", because the option pair is an RAssoc and is filtered out.
          StringBuilder nodeText = new StringBuilder(callback.getCommand());

          if (!callback.getArguments().isEmpty()) {
            nodeText.append(" ");

            //exclude the hash with options
            nodeText.append(
                      callback.getArguments()
                              .stream()
                              .filter(it -> !(it instanceof RAssoc))
                              .map(RPsiElement::getText)
                              .collect(Collectors.joining(", "))
            );
          }

          // A brace block is appended after the arguments, so "after_create { log }" keeps its
          // block in the label as "after_create { log }".
          if (callback instanceof RBraceBlockCall blockCall) {
            nodeText.append(" ").append(blockCall.getBlock().getText());
          }
          // Calls that are neither do-block, brace-block nor plain RCall instances fall through
          // both branches and produce no node.
          nodes.add(new MyCallbackStructureViewElement(callback, nodeText.toString()));
        }
      }
      return nodes;
    }
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public ActionPresentation getPresentation() {
    // Toggle presentation: the localized "show model callbacks" text with the method-reference
    // icon and no description.
    return new ActionPresentationData(RBundle.message("show.model.callbacks"), null, AllIcons.Nodes.MethodReference);
  }

  @NotNull
  @Override
  public String getName() {
    return ID;
  }

  private static boolean isCallbackCall(@NotNull RPossibleCall call) {
    // A null command never matches; otherwise the set is scanned for an equal name, which gives
    // the same result as a direct membership test.
    return ContainerUtil.exists(CALLBACKS, callbackName -> call.getCommand() != null && call.getCommand().equals(callbackName));
  }

  /**
   * Leaf node that shows a precomputed label instead of deriving one from its element, while still
   * pointing at the call's element.
   */
  private static final class MyCallbackStructureViewElement extends RubyStructureViewElement {
    @NotNull
    private final String myText;

    private MyCallbackStructureViewElement(@Nullable RPsiElement element, @NotNull String text) {
      super(element);
      myText = text;
    }

    @Override
    protected boolean canElementHaveChildren() {
      // Returning false keeps callback nodes as leaves, so nothing is expanded beneath them.
      return false;
    }

    @NotNull
    @Override
    public ItemPresentation getPresentation() {
      return new ItemPresentation() {
        @NotNull
        @Override
        public Icon getIcon(boolean unused) {
          return AllIcons.Nodes.MethodReference;
        }

        @Nullable
        @Override
        public String getLocationString() {
          // No location string is shown beside the callback label.
          return null;
        }

        @NotNull
        @Override
        public String getPresentableText() {
          return myText;
        }
      };
    }
  }
}
