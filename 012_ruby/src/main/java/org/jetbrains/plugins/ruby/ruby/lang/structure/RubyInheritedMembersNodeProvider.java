package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.util.InheritedMembersNodeProvider;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RMethodHolder;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubySuperClassesCollector;

/**
 * Adds members of superclasses and included modules under a class or module node, skipping names
 * the node already shows.
 */
public class RubyInheritedMembersNodeProvider extends InheritedMembersNodeProvider<TreeElement> {
  public static final RubyInheritedMembersNodeProvider INSTANCE = new RubyInheritedMembersNodeProvider();

  @NotNull
  @Override
  public Collection<TreeElement> provideNodes(@NotNull TreeElement node) {
    if (node instanceof RubyStructureViewElement) {
      RPsiElement value = (RPsiElement)((RubyStructureViewElement)node).getValue();

      if (value instanceof RClass || value instanceof RModule) {
        // The false flag is passed through to the collector as given.
        Map<RContainer, ContextImpl> supers = RubySuperClassesCollector.getSuperClassesAndAllModules((RContainer)value, false);
        TreeElement[] ownChildren = node.getChildren();

        // Dedup is by presentable text, so an inherited member whose text matches an own member or
        // an earlier inherited one is hidden.
        Set<String> alreadyAddedElements = new HashSet<>();
        for (TreeElement child : ownChildren) {
          alreadyAddedElements.add(child.getPresentation().getPresentableText());
        }

        List<TreeElement> inherited = new ArrayList<>();
        // Map key order decides which super's member wins when two supers share a name.
        for (RContainer container : supers.keySet()) {
          RubyStructureViewElement element = ((RubyStructureViewElement)node).createTreeElement(container, true);
          StructureViewTreeElement[] children = element.getChildren();

          // Method holders such as nested classes or modules are left out; only their sibling
          // members are inherited.
          for (StructureViewTreeElement child : ContainerUtil.filter(children, it -> !(it instanceof RMethodHolder))) {
            String text = child.getPresentation().getPresentableText();
            if (!alreadyAddedElements.contains(text)) {
              // The child's value is assumed to be an RPsiElement; another value type would fail
              // the cast.
              inherited.add(((RubyStructureViewElement)node).createTreeElement((RPsiElement)child.getValue(), true));
              alreadyAddedElements.add(text);
            }
          }
        }

        return inherited;
      }
    }

    // Nodes other than classes or modules get no inherited entries.
    return Collections.emptyList();
  }
}
