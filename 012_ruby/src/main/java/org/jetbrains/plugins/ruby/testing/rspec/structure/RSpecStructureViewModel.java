/*
 * Supplies the RSpec structure view for a file: a tree rooted at a given Ruby PSI element,
 * alphabetical sorting, four filters and one grouper that adds a list-view toggle. Tree
 * suitability chains the base class check against RContainer and RBlockCall with an RSpec check.
 * Through that check, block calls stay only when they are example groups, shared groups, examples,
 * before/after hooks or shared group references. isListViewEnabled reads the toggle through a
 * TreeActionsOwner, which must first be handed in by setTreeActionsOwner and reports false until
 * then. The leaf and plus hints let the tree judge expandability without building children.
 */
package org.jetbrains.plugins.ruby.testing.rspec.structure;

import com.intellij.execution.testframework.PoolOfTestIcons;
import com.intellij.icons.AllIcons;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.ide.structureView.newStructureView.TreeActionsOwner;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.ActionPresentationData;
import com.intellij.ide.util.treeView.smartTree.Filter;
import com.intellij.ide.util.treeView.smartTree.Group;
import com.intellij.ide.util.treeView.smartTree.Grouper;
import com.intellij.ide.util.treeView.smartTree.Sorter;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.NlsActions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import icons.RubyIcons;

import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

/**
 *  Model for a RSpec Structure view
 */
public class RSpecStructureViewModel extends TextEditorBasedStructureViewModel implements StructureViewModel.ElementInfoProvider {
    /**
     * Returned by getSuitableClasses, which the base isSuitable check uses to match elements;
     * elements of other classes never reach the RSpec check.
     */
    private static final Class[] SUITABLE_CLASSES = new Class[]{RContainer.class, RBlockCall.class};

    /**
     * Root element of the tree and the source of the PSI file the view belongs to.
     */
    private final RPsiElement myRoot;

    /**
     * Built once in the constructor, so getFilters and getGroupers return the same instances on
     * every call.
     */
    private final Filter[] myFilters;
    private final Grouper[] myGroupers;

    /**
     * Null until setTreeActionsOwner is called; isListViewEnabled treats null as list view off.
     */
    @Nullable
    private TreeActionsOwner myActionsOwner;

    /**
     * Shared by FakeListViewGrouper.getName and the isActionActive lookup; the two must match or
     * list mode can never be detected.
     */
    static final String LIST_VIEW_GROUPER = "FakeListViewGrouper";

    /**
     * The editor may be null; the file given to the base class is the root's containing file.
     */
    public RSpecStructureViewModel(final RPsiElement root, @Nullable final Editor editor) {
        super(editor, root.getContainingFile());
        myRoot = root;

        // Each filter's name is its own class name, so all four ids are distinct.
        myFilters = new Filter[]{
                new HideBeforeAfterCallsFilter(),
                new HideActiveExamplesFilter(),
                new HidePendingExamplesFilter(),
                new HideDisabledExamplesFilter()
        };
        myGroupers = new Grouper[]{
                new FakeListViewGrouper()
        };
    }

    @Override
    public Filter @NotNull [] getFilters() {
        return myFilters;
    }

    @Override
    public Sorter @NotNull [] getSorters() {
        // A new array on each call, holding only the alphabetical sorter.
        return new Sorter[]{Sorter.ALPHA_SORTER};
    }

    @Override
    public Grouper @NotNull [] getGroupers() {
        return myGroupers;
    }

    @Override
    @NotNull
    public StructureViewTreeElement getRoot() {
        // A fresh element wrapping the root on each call, linked back to this model so it can
        // query the list-view state.
        return new RSpecStructureViewElement(myRoot, true, this);
    }

    public boolean isListViewEnabled() {
        // True only when an owner is set and the action named LIST_VIEW_GROUPER is active.
        return myActionsOwner != null && myActionsOwner.isActionActive(LIST_VIEW_GROUPER);
    }

    @Override
    protected PsiFile getPsiFile() {
        return myRoot.getContainingFile();
    }

    protected Class @NotNull [] getSuitableClasses() {
        return SUITABLE_CLASSES;
    }

    @Override
    protected boolean isSuitable(final PsiElement element) {
        // Both checks must pass; the RSpec check only rejects block calls, so other suitable
        // classes depend on the base check alone.
        return super.isSuitable(element) && checkIsSuitableRBlockCall(element);
    }

    public void setTreeActionsOwner(final TreeActionsOwner actionsOwner) {
        myActionsOwner = actionsOwner;
    }

    @Override
    public boolean isAlwaysShowsPlus(final StructureViewTreeElement element) {
        final Object value = element.getValue();
        if (value instanceof RFile) {
            return true;
        }
        if (value instanceof RDoBlockCall) {
            final RPossibleCall call = ((RDoBlockCall)value).getCall();
            return RSpecUtil.isExampleGroupCall(call) || RSpecUtil.isSharedExampleGroupCall(call);
        }
        return false;
    }

    @Override
    public boolean isAlwaysLeaf(final StructureViewTreeElement element) {
        final Object value = element.getValue();
        if (value instanceof RDoBlockCall) {
            final RPossibleCall call = ((RDoBlockCall)value).getCall();
            return RSpecUtil.isExampleBeforeAfterCall(call) || RSpecUtil.isExampleCall(call);
        }
        return false;
    }

    /**
     * Anything that is not a block call passes; for example, a plain do...end iteration block that
     * is no RSpec call returns false and is left out of the tree.
     */
    private static boolean checkIsSuitableRBlockCall(final PsiElement element) {
        if (element instanceof RBlockCall) {
            final RBlockCall blockCall = (RBlockCall)element;
            if (!(RSpecUtil.isExampleGroupCall(blockCall) || RSpecUtil.isSharedExampleGroupCall(blockCall)) &&
                    !RSpecUtil.isExampleBeforeAfterCall(blockCall) && !RSpecUtil.isExampleCall(blockCall) &&
                    !RSpecUtil.isSharedGroupRef(blockCall)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shared filter logic: keeps the presentation and the id, and leaves subclasses to decide only
     * for block calls.
     */
    private abstract static class BaseFilter implements Filter {
        private final ActionPresentationData myPresentationData;
        private final String myFilterId;

        protected abstract boolean isBlockCallVisible(final RBlockCall blockCall);

        protected BaseFilter(@NlsActions.ActionText String title, @NlsActions.ActionDescription String description,
                             Icon icon, final String filterId) {
            myPresentationData = new ActionPresentationData(title, description, icon);
            myFilterId = filterId;
        }

        @Override
        public boolean isVisible(final TreeElement treeNode) {
            // The cast assumes every node is an RSpecStructureViewElement; any other TreeElement
            // would throw ClassCastException.
            final RSpecStructureViewElement gtNode = (RSpecStructureViewElement)treeNode;
            final Object value = gtNode.getValue();
            if (value instanceof RBlockCall) {
                return isBlockCallVisible((RBlockCall)value);
            } else {
                // Nodes whose value is not a block call, such as the file root, are never hidden
                // by these filters.
                return true;
            }
        }

        @Override
        public @NotNull
        ActionPresentation getPresentation() {
            return myPresentationData;
        }

        @Override
        public boolean isReverted() {
            // Not reverted, so when the filter is on, nodes for which isVisible returns false are
            // hidden.
            return false;
        }

        @Override
        public @NotNull String getName() {
            return myFilterId;
        }
    }

    private static final class HideBeforeAfterCallsFilter extends BaseFilter {
        private HideBeforeAfterCallsFilter() {
            super(RBundle.message("rspec.structure.view.filters.before.after.calls.title"),
                    RBundle.message("rspec.structure.view.filters.before.after.calls.description"),
                    AllIcons.Nodes.Method, HideBeforeAfterCallsFilter.class.getName());
        }

        @Override
        protected boolean isBlockCallVisible(final RBlockCall blockCall) {
            return !RSpecUtil.isExampleBeforeAfterCall(blockCall);
        }
    }

    private static final class HideDisabledExamplesFilter extends BaseFilter {
        private HideDisabledExamplesFilter() {
            super(RBundle.message("rspec.structure.view.filters.examples.disabled.title"),
                    RBundle.message("rspec.structure.view.filters.examples.disabled.description"),
                    AllIcons.Nodes.TestIgnored, HideDisabledExamplesFilter.class.getName());
        }

        @Override
        protected boolean isBlockCallVisible(final RBlockCall blockCall) {
            return !RSpecUtil.isDisabledExampleCall(blockCall);
        }
    }

    private static final class HidePendingExamplesFilter extends BaseFilter {
        private HidePendingExamplesFilter() {
            super(RBundle.message("rspec.structure.view.filters.examples.pending.title"),
                    RBundle.message("rspec.structure.view.filters.examples.pending.description"),
                    PoolOfTestIcons.IGNORED_ICON, HidePendingExamplesFilter.class.getName());
        }

        @Override
        protected boolean isBlockCallVisible(final RBlockCall blockCall) {
            return !RSpecUtil.isPendingExampleCall(blockCall);
        }
    }

    private static final class HideActiveExamplesFilter extends BaseFilter {
        private HideActiveExamplesFilter() {
            super(RBundle.message("rspec.structure.view.filters.examples.active.title"),
                    RBundle.message("rspec.structure.view.filters.examples.active.description"),
                    AllIcons.Nodes.Test, HideActiveExamplesFilter.class.getName());
        }

        @Override
        protected boolean isBlockCallVisible(final RBlockCall blockCall) {
            // Hides only examples that are neither disabled nor pending, so this filter does not
            // overlap the pending and disabled filters.
            return !RSpecUtil.isExampleCall(blockCall) || RSpecUtil.isDisabledExampleCall(blockCall)
                    || RSpecUtil.isPendingExampleCall(blockCall);
        }
    }

    /**
     * Groups nothing; it exists so that a list-view toggle appears among the tree actions and its
     * on/off state can be queried by name.
     */
    private static class FakeListViewGrouper implements Grouper {
        FakeListViewGrouper() {
        }

        @Override
        public @NotNull Collection<Group> group(final @NotNull AbstractTreeNode<?> parent,
                                                final @NotNull Collection<TreeElement> children) {
            //nothing
            return Collections.emptyList();
        }

        @Override
        public @NotNull ActionPresentation getPresentation() {
            return new ActionPresentationData(RBundle.message("rspec.structure.view.actions.list.view.title"),
                    RBundle.message("rspec.structure.view.actions.list.view.description"),
                    RubyIcons.Rspec.StructureListView);
        }

        @Override
        public @NotNull String getName() {
            return LIST_VIEW_GROUPER;
        }
    }
}
