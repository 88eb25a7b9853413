/*
 * Finds the Ruby container targeted by a call hierarchy request and opens the Ruby call hierarchy
 * browser for it, starting in the caller view. The target is taken from the PSI element in the
 * data context, or else from the editor caret. It is then widened to the nearest enclosing element
 * that isHierarchyElement accepts.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.call;

import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.ide.hierarchy.CallHierarchyBrowserBase;
import com.intellij.ide.hierarchy.HierarchyBrowser;
import com.intellij.ide.hierarchy.HierarchyProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyCallHierarchyProvider implements HierarchyProvider {

    @Override
    public @Nullable PsiElement getTarget(@NotNull final DataContext dataContext) {
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) return null;

        // An explicit PSI element in the context takes priority; the editor is consulted only when
        // that element is absent.
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
        if (element == null) {
            final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
            if (editor != null) {
                final PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
                if (file == null) return null;

                // A resolved target at the caret is returned at once if it is a container.
                // Otherwise the leaf at the caret offset is taken, and the parent search below
                // climbs from it to the enclosing container.
                element = TargetElementUtil.findTargetElement(editor, 11);
                if (isHierarchyElement(element)) {
                    return element;
                }
                element = file.findElementAt(editor.getCaretModel().getOffset());
            }
        }
        // findFirstParent tests the element itself first, so an element that is already a
        // container is returned unchanged.
        return PsiTreeUtil.findFirstParent(element, (e) -> isHierarchyElement(e));
    }

    @Override
    public @NotNull HierarchyBrowser createHierarchyBrowser(@NotNull final PsiElement target) {
        return new RubyCallHierarchyBrowser(target);
    }

    @Override
    public void browserActivated(@NotNull final HierarchyBrowser hierarchyBrowser) {
        ((RubyCallHierarchyBrowser)hierarchyBrowser).changeView(CallHierarchyBrowserBase.getCallerType());
    }

    public static boolean isHierarchyElement(final @Nullable PsiElement element) {
        // Only RContainer instances qualify; null fails the instanceof test and yields false.
        return element instanceof RContainer;
    }
}
