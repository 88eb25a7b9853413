/*
 * Builds the structure tree of a Ruby file from a root element made for the file, which computes
 * its own children on request. Node providers come from every registered customizer that applies
 * to the file and its module, merged without repeats. Leaf and expansion answers are decided by
 * the kind of PSI value each node holds: any value that is not a container is a leaf, and so is a
 * method, even though it is a container. Only the file node expands on its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.ide.util.treeView.smartTree.NodeProvider;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * The structure of a Ruby file: its classes, modules and methods, with the node providers of the customizers
 * that apply to the file. Methods are leaves; the file opens expanded.
 */
public class RubyStructureViewModel extends TextEditorBasedStructureViewModel
  implements StructureViewModel.ElementInfoProvider, StructureViewModel.ExpandInfoProvider {
  /**
   * Returned as is by getSuitableClasses, so the array is shared by every model; callers must not
   * change it.
   */
  protected static final Class<?>[] SUITABLE_CLASSES = {RClass.class, RModule.class, RMethod.class};

  public RubyStructureViewModel(@NotNull RFile psiFile, @Nullable Editor editor) {
    super(editor, psiFile);
  }

  @Override
  protected @NotNull RFile getPsiFile() {
    // The cast holds because the only constructor accepts nothing but an RFile.
    return (RFile)super.getPsiFile();
  }

  @Override
  public @NotNull StructureViewTreeElement getRoot() {
    // A new root element is made on each call; it gathers its children from the file when asked,
    // not here.
    return new RubyStructureViewElement(getPsiFile());
  }

  @Override
  public @NotNull Collection<NodeProvider<?>> getNodeProviders() {
    RFile file = getPsiFile();
    // The module is null for a file outside any module, and each customizer receives that null as
    // it is.
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    List<NodeProvider<?>> providers = new ArrayList<>();
    for (RubyStructureViewCustomizer customizer : RubyStructureViewCustomizer.EP_NAME.getExtensionList()) {
      if (!customizer.isApplicable(file, module)) continue;
      for (NodeProvider<?> provider : customizer.getNodeProviders()) {
        // A provider offered by two customizers is kept once, at the place it was first seen; the
        // check relies on the provider's equals.
        if (!providers.contains(provider)) providers.add(provider);
      }
    }
    return providers;
  }

  @Override
  public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
    return false;
  }

  @Override
  public boolean isAlwaysLeaf(StructureViewTreeElement element) {
    Object value = element.getValue();
    // A class or module is a container and not a method, so it can expand; an RMethod is a
    // container yet stays a leaf; a null value fails both instanceof tests and is a leaf.
    return value instanceof RMethod || !(value instanceof RContainer);
  }

  @Override
  public boolean isAutoExpand(@NotNull StructureViewTreeElement element) {
    // Classes and modules start collapsed; only the node whose value is the file opens by itself.
    return element.getValue() instanceof RFile;
  }

  @Override
  public boolean isSmartExpand() {
    return false;
  }

  @Override
  protected Class<?> @NotNull [] getSuitableClasses() {
    return SUITABLE_CLASSES;
  }
}
