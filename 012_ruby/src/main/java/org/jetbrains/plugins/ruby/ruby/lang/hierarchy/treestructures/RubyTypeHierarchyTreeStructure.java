package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.treestructures;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.hierarchy.RubyTypeHierarchyNodeDescriptor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;

/**
 * This class is a set of RubyTypeHierarchyNodeDescriptor objects which have parents and children.
 */
public class RubyTypeHierarchyTreeStructure extends RubySubTypesHierarchyTreeStructure {

  /**
   * Build hierarchy tree. It includes parent's and descendant nodes.
   *
   * @param container The current node.
   * @return The object representing current node.
   */
  private static RubyTypeHierarchyNodeDescriptor buildHierarchyElement(@NotNull RContainer container) {
    // Stays null when there are no superclasses, so the target then becomes the root with no
    // parent.
    RubyTypeHierarchyNodeDescriptor descriptor = null;
    List<RClass> superClasses = container instanceof RClass ? RubyClassResolveUtil.resolveSuperClass((RClass)container, container)
        : Collections.emptyList();
    // create chain here containers
    for (int i = superClasses.size() - 1; i >= 0; i--) {
      RClass superClass = superClasses.get(i);
      RubyTypeHierarchyNodeDescriptor newDescriptor = new RubyTypeHierarchyNodeDescriptor(descriptor, superClass, false);
      if (descriptor != null) {
        // Each chain node has exactly one cached child, so it shows only this path and not its
        // other subclasses.
        descriptor.setCachedChildren(new RubyTypeHierarchyNodeDescriptor[]{newDescriptor});
      }
      descriptor = newDescriptor;
    }
    // add and the last container as target
    RubyTypeHierarchyNodeDescriptor newDescriptor = new RubyTypeHierarchyNodeDescriptor(descriptor, container, true);

    if (descriptor != null) {
      // The target itself keeps no cached children, so its subclasses are built through
      // buildChildren.
      descriptor.setCachedChildren(new HierarchyNodeDescriptor[]{newDescriptor});
    }
    return newDescriptor;
  }

  /**
   * Constructs the tree where each node has a parent and children which are extend this node.
   *
   * @param project   The object representing current project
   * @param container The current node element.
   */
  public RubyTypeHierarchyTreeStructure(Project project, @NotNull RContainer container) {
    // The descriptor returned is the target, not the chain's top, so the base descriptor points at
    // the chosen container.
    super(project, buildHierarchyElement(container));
    // set base element
    setBaseElement(myBaseDescriptor);
  }
}
