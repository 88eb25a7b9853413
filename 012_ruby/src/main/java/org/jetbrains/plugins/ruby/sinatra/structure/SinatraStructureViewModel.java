/*
 * Sets up the Sinatra structure-view tree for one Ruby file. Its root is a
 * SinatraStructureViewElement over the file, so the node rules of that class shape the whole tree.
 * It adds no extra node providers and overrides which nodes are leaves and which expand by
 * themselves, so that block calls can open while plain calls cannot. Matching is limited to plain
 * calls and block calls.
 */
package org.jetbrains.plugins.ruby.sinatra.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.openapi.editor.Editor;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewModel;

public final class SinatraStructureViewModel extends RubyStructureViewModel {

  public SinatraStructureViewModel(final RFile psiFile, @Nullable final Editor editor) {
    super(psiFile, editor);
  }

  @NotNull
  @Override
  public Collection<NodeProvider<?>> getNodeProviders(){
    // An empty list means no extra node providers are offered for this view.
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public StructureViewTreeElement getRoot() {
    // The root wraps the whole file, so the file's top-level statements become the first level of
    // nodes.
    return new SinatraStructureViewElement(getPsiFile());
  }

  @Override
  public boolean isAlwaysLeaf(final StructureViewTreeElement element) {
    Object value = element.getValue();
    // A block call is never made a leaf here, even when the base says so, because it may list the
    // statements of its block. For any other element, the base's leaf verdict wins.
    if (super.isAlwaysLeaf(element) && !(value instanceof RBlockCall)) {
      return true;
    }

    // Plain calls are leaves; block calls can list nested children, so they are not.
    return value instanceof RPossibleCall && !(value instanceof RBlockCall);
  }

  @Override
  public boolean isAutoExpand(@NotNull StructureViewTreeElement element) {
    // Containers such as the file or a class open by themselves; block calls open only when the
    // base says so.
    return super.isAutoExpand(element)
            || element.getValue() instanceof RContainer;
  }

  @Override
  protected Class<?> @NotNull [] getSuitableClasses() {
    // Only plain calls and block calls are given as suitable classes.
    return new Class<?>[]{RCall.class, RBlockCall.class};
  }
}
