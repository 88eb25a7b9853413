/*
 * Shared tree structure for the Ruby caller and callee views. Subclasses supply the related
 * elements of a container and say whether the view is the caller side, and this class turns those
 * elements into child nodes. Each node is expanded from its presentation element, and its children
 * are filtered by the current scope and deduplicated by PSI element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.call;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public abstract class RubyCallHierarchyTreeStructureBase extends HierarchyTreeStructure {
    protected final String myScopeType;

    public RubyCallHierarchyTreeStructureBase(final Project project, final PsiElement element, final String currentScopeType) {
        // The root node is marked as base and valid, is shown as itself rather than as a
        // container, and counts one usage.
        super(project, new RubyCallHierarchyNodeDescriptor(null, element, true, true, false, 1));
        myScopeType = currentScopeType;
    }

    protected abstract @NotNull List<RubyCallHierarchyElementInfo> getChildren(@NotNull final RPsiElement element);

    /**
     * Passed to child nodes as their container flag, so in the caller view each call is shown and
     * expanded as its enclosing container.
     */
    protected abstract boolean isCaller();

    @Override
    protected Object @NotNull [] buildChildren(final @NotNull HierarchyNodeDescriptor descriptor) {
        final List<RubyCallHierarchyNodeDescriptor> descriptors = new ArrayList<>();
        if (descriptor instanceof RubyCallHierarchyNodeDescriptor) {
            final RubyCallHierarchyNodeDescriptor callHierarchyNodeDescriptor = (RubyCallHierarchyNodeDescriptor)descriptor;
            // Using the presentation element means a caller node holding a call expands from the
            // container around it. An element that is not a container, or a missing base
            // descriptor, yields no children.
            PsiElement element = callHierarchyNodeDescriptor.getPresentationElement();
            final HierarchyNodeDescriptor nodeDescriptor = getBaseDescriptor();

            if (!RubyCallHierarchyProvider.isHierarchyElement(element) || nodeDescriptor == null) {
                return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
            }

            final List<RubyCallHierarchyElementInfo> children = getChildren((RPsiElement)element);

            final Set<PsiElement> callersSet = new HashSet<>();
            final PsiElement baseContainer = ((RPsiElement)element).getParentContainer();
            for (final RubyCallHierarchyElementInfo callInfo : children) {
                final PsiElement caller = callInfo.getPsiElement();
                if (isInScope(baseContainer, caller, myScopeType)) {
                    // Only the first info for a repeated element is kept; later entries for it,
                    // with their validity and counts, are dropped.
                    if (callersSet.add(caller)) {
                        RubyCallHierarchyNodeDescriptor childDescriptor =
                            new RubyCallHierarchyNodeDescriptor(descriptor, caller, false, callInfo.isValidResult(), isCaller(), callInfo.getUsageCount());
                        descriptors.add(childDescriptor);
                    }
                }
            }
        }
        return ArrayUtil.toObjectArray(descriptors);
    }

    @Override
    public boolean isAlwaysShowPlus() {
        // Every node shows an expand marker before its children are computed.
        return true;
    }
}
