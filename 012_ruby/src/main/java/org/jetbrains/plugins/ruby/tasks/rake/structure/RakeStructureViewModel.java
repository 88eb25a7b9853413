/*
 * Structure-view model for Rake files. It roots the tree at a RakeStructureViewElement for the
 * file and extends the Ruby model so that calls and block calls count as suitable when they are
 * Rake task, namespace or task-instantiation constructs. Task calls are always leaves. Namespace
 * block calls always show an expand marker and are auto-expanded, as containers are, and the model
 * offers no node providers.
 */
package org.jetbrains.plugins.ruby.tasks.rake.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewModel;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;

public class RakeStructureViewModel extends RubyStructureViewModel {
  /**
   * Copies the base SUITABLE_CLASSES into an array two slots longer; the static block fills those
   * two slots. Passing Class[].class keeps the copy typed as a Class array.
   */
  private static final Class<?>[] RAKE_SUITABLE_CLASSES = Arrays.copyOf(SUITABLE_CLASSES, SUITABLE_CLASSES.length + 2, Class[].class);

  static {
    RAKE_SUITABLE_CLASSES[SUITABLE_CLASSES.length] = RCall.class;
    RAKE_SUITABLE_CLASSES[SUITABLE_CLASSES.length + 1] = RBlockCall.class;
  }

  public RakeStructureViewModel(RFile psiFile, @Nullable Editor editor) {
    super(psiFile, editor);
  }

  @Override
  @NotNull
  public Collection<NodeProvider<?>> getNodeProviders() {
    // No extra node providers are offered, so the tree shows only what the elements produce.
    return Collections.emptyList();
  }

  @Override
  @NotNull
  public StructureViewTreeElement getRoot() {
    return new RakeStructureViewElement(getPsiFile());
  }

  @Override
  protected boolean isSuitable(@Nullable PsiElement element) {
    if (element == null) return false;
    if (super.isSuitable(element)) return true;
    if(element instanceof RCall || element instanceof RBlockCall) {
      final RPossibleCall call = (RPossibleCall)element;
      if (RakeUtil.isRakeTaskCall(call) || RakeUtil.isRakeNamespaceCall(call)) return true;
    }
    // Bare dot references are not accepted here; only a call or block call form of a task
    // instantiation passes this check.
    if (!(element instanceof RDotReference) && RakeStructureViewElement.canBeTaskDefinedUsingTaskClassInstantiation(element)) return true;
    return false;
  }

  @Override
  public boolean isAlwaysLeaf(StructureViewTreeElement element) {
    if(super.isAlwaysLeaf(element)) return true;
    final Object value = element.getValue();
    // A task call is always a leaf, so a task defined with a block shows no children even though
    // its element could list the block's statements.
    return value instanceof RPossibleCall && RakeUtil.isRakeTaskCall((RPossibleCall) value);
  }

  @Override
  public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
    // Only namespace block calls are forced to show the expand marker.
    return isNamespaceBlockCall(element.getValue());
  }

  private static boolean isNamespaceBlockCall(final Object value) {
    return value instanceof RBlockCall && RakeUtil.isRakeNamespaceCall((RBlockCall)value);
  }

  @Override
  public boolean isAutoExpand(@NotNull final StructureViewTreeElement element) {
    // Besides the base rule, containers such as the file and namespace blocks open automatically,
    // so top-level tasks and the tasks inside namespaces are visible at once.
    return super.isAutoExpand(element) ||
           element.getValue() instanceof RContainer ||
           isNamespaceBlockCall(element.getValue());
  }

  @Override
  protected Class<?> @NotNull [] getSuitableClasses() {
    return RAKE_SUITABLE_CLASSES;
  }
}
