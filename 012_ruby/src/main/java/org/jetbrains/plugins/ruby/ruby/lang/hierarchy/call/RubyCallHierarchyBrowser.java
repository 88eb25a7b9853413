/*
 * Builds the call hierarchy view for a Ruby container. It creates a caller tree and a callee tree,
 * and for whichever view is chosen it builds the matching tree structure rooted at the selected
 * element. Valid resolve results are sorted before invalid ones, and the plugin's default node
 * comparator decides the rest.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.call;

import com.intellij.ide.hierarchy.CallHierarchyBrowserBase;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.ui.PopupHandler;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JTree;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.hierarchy.RubyHierarchyUtil;

public class RubyCallHierarchyBrowser extends CallHierarchyBrowserBase {

    private static final Logger LOG = Logger.getInstance(RubyCallHierarchyBrowser.class);

    public RubyCallHierarchyBrowser(final @NotNull PsiElement element) {
        super(element.getProject(), element);
    }

    @Nullable
    @Override
    protected PsiElement getElementFromDescriptor(@NotNull final HierarchyNodeDescriptor descriptor) {
        // Only descriptors built by the Ruby tree structures map back to a PSI element; any other
        // descriptor yields null.
        if (!(descriptor instanceof RubyCallHierarchyNodeDescriptor)) {
            return null;
        }
        return descriptor.getPsiElement();
    }

    @Override
    protected void createTrees(final @NotNull Map<? super @Nls String, ? super JTree> type2TreeMap) {
        // Both trees share one popup action group; the map keys are the caller and callee type
        // names that createHierarchyTreeStructure matches against.
        final ActionGroup group = (ActionGroup)ActionManager.getInstance().getAction("CallHierarchyPopupMenu");
        final JTree callerTree = createHierarchyTree(group);
        final JTree calleeTree = createHierarchyTree(group);
        type2TreeMap.put(getCallerType(), callerTree);
        type2TreeMap.put(getCalleeType(), calleeTree);
    }

    @NotNull
    private JTree createHierarchyTree(final @NotNull ActionGroup group) {
        final JTree tree = createTree(false);
        PopupHandler.installPopupMenu(tree, group, "CallHierarchyViewPopup");
        return tree;
    }

    @Override
    protected boolean isApplicableElement(@NotNull final PsiElement element) {
        return RubyCallHierarchyProvider.isHierarchyElement(element);
    }

    @Nullable
    @Override
    protected HierarchyTreeStructure createHierarchyTreeStructure(final @NotNull String typeName, final @NotNull PsiElement psiElement) {
        if (getCallerType().equals(typeName)) {
            // Each structure receives the current scope type, which the base structure uses to
            // filter children.
            return new RubyCallerTreeStructure(myProject, psiElement, getCurrentScopeType());
        }
        else if (getCalleeType().equals(typeName)) {
            return new RubyCalleeTreeStructure(myProject, psiElement, getCurrentScopeType());
        }
        else {
            // Only the two types registered in createTrees are expected; any other name is logged
            // as an error and no structure is built.
            LOG.error("unexpected type: " + typeName);
            return null;
        }
    }

    @Nullable
    @Override
    protected Comparator<NodeDescriptor<?>> getComparator() {
        return ((Comparator<NodeDescriptor<?>>)(a, b) -> {
            if ((a instanceof RubyCallHierarchyNodeDescriptor) && (b instanceof RubyCallHierarchyNodeDescriptor)) {
                // The arguments are swapped so valid results come first: for a valid and b
                // invalid, Boolean.compare(false, true) is -1, so a precedes b. Equal validity, or
                // a pair that is not both Ruby descriptors, gives 0 and defers to the default
                // comparator.
                return Boolean.compare(((RubyCallHierarchyNodeDescriptor)b).isValidResult(), ((RubyCallHierarchyNodeDescriptor)a).isValidResult());
            }
            return 0;
        }).thenComparing(RubyHierarchyUtil.getDefaultNodeDescriptorComparator(myProject));
    }
}
