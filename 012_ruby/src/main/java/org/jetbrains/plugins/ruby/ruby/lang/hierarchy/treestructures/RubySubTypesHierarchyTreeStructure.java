/*
 * Builds a type hierarchy tree rooted at one container, where each node's children are the
 * containers found as its overriding elements. Children are built per node on request through
 * buildChildren, each new node being parented to the descriptor that asked for it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.treestructures;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.hierarchy.RubyTypeHierarchyNodeDescriptor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * RubySubTypesHierarchyTreeStructure class represents a tree where children for each node a class are those classes
 * which are extends original class.
 */
public class RubySubTypesHierarchyTreeStructure extends HierarchyTreeStructure {
  public RubySubTypesHierarchyTreeStructure(Project project, RContainer container) {
    // The root descriptor has no parent and is created with the flag true, while every child built
    // below gets false.
    super(project, new RubyTypeHierarchyNodeDescriptor(null, container, true));
  }

  /**
   * Lets a subclass supply a prebuilt root descriptor, as RubyTypeHierarchyTreeStructure does with
   * its chain of superclasses.
   */
  protected RubySubTypesHierarchyTreeStructure(Project project, HierarchyNodeDescriptor descriptor) {
    super(project, descriptor);
  }

  @NotNull
  protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
    // The cast holds because every descriptor in this tree is created as a
    // RubyTypeHierarchyNodeDescriptor.
    RContainer container = ((RubyTypeHierarchyNodeDescriptor)descriptor).getContainerElement();
    Collection<RContainer> subTypes = RubyOverrideImplementUtil.getOverridingElements(container);
    List<RubyTypeHierarchyNodeDescriptor> res = new ArrayList<>();

    // With no subtypes the loop adds nothing, and the node becomes a leaf.
    for (RContainer c : subTypes) {
      res.add(new RubyTypeHierarchyNodeDescriptor(descriptor, c, false));
    }

    return ArrayUtil.toObjectArray(res);
  }
}
