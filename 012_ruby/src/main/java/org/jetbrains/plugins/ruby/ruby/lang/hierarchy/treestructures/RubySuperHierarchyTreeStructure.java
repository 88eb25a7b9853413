/*
 * Builds a tree from one container upward, where each node's children are the superclasses
 * resolved for its class. Nodes are expanded on request through buildChildren, each child
 * descriptor being parented to the node that asked for it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.treestructures;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.hierarchy.RubyTypeHierarchyNodeDescriptor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;

/**
 * RubySuperHierarchyTreeStructure class builds a tree where the children of each node are the super classes
 * resolved for the node's class.
 */
public class RubySuperHierarchyTreeStructure extends HierarchyTreeStructure {
  public RubySuperHierarchyTreeStructure(Project project, @NotNull RContainer container) {
    super(project, new RubyTypeHierarchyNodeDescriptor(null, container, true));
  }

  @NotNull
  protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
    // The cast holds because this structure only creates RubyTypeHierarchyNodeDescriptor nodes,
    // the root included.
    RContainer container = ((RubyTypeHierarchyNodeDescriptor)descriptor).getContainerElement();
    // get children
    Collection<RClass> superClasses =
            container instanceof RClass ? RubyClassResolveUtil.resolveSuperClass((RClass)container, container) : Collections.emptyList();
    // build nodes
    List<RubyTypeHierarchyNodeDescriptor> res = new ArrayList<>();

    // Only an RClass has superclasses resolved; any other container gets an empty list and so
    // shows as a leaf.
    for (RClass superClass : superClasses) {
      res.add(new RubyTypeHierarchyNodeDescriptor(descriptor, superClass, false));
    }

    // Returns a plain Object array of the child descriptors, in the order the superclasses were
    // resolved.
    return res.toArray();
  }
}
