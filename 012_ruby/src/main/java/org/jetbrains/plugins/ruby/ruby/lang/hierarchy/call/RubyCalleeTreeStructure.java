/*
 * Callee side of the Ruby call hierarchy. It walks the body of a container, resolves each possible
 * call through its poly-variant reference, and collects the RMethod targets. Results are merged
 * per target method, so each child node carries one method with its total usage count, and a
 * validity that holds if any of its resolves was valid.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.call;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RubyPolyVariantReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public class RubyCalleeTreeStructure extends RubyCallHierarchyTreeStructureBase {

    public RubyCalleeTreeStructure(final Project project, final PsiElement element, final String currentScopeType) {
        super(project, element, currentScopeType);
    }

    /**
     * Collects the methods called from the root element (nested containers are skipped),
     * grouped by target method with their usage count.
     */
    @Override
    protected @NotNull List<RubyCallHierarchyElementInfo> getChildren(@NotNull final RPsiElement rootElement) {
        final List<RubyCallHierarchyElementInfo> elements = new ArrayList<>();
        new RubyRecursiveElementVisitor() {
            @Override
            public void visitElement(@NotNull PsiElement element) {
                // Returning before super.visitElement stops the descent, so calls inside a nested
                // container are left to that container; the root passes even though it is a
                // container.
                if (!(rootElement == element) && element instanceof RContainer) return;

                if (element instanceof RPossibleCall) {
                    final PsiReference reference = element.getReference();
                    if (reference instanceof RubyPolyVariantReferenceBase) {
                        // Every resolve variant is examined, so one ambiguous call can contribute
                        // several methods; targets that are not RMethod are ignored.
                        final ResolveResult[] results = ((RubyPolyVariantReferenceBase)reference).multiResolve(false);
                        for (ResolveResult result : results) {
                            // This holds the validity and is passed as the second
                            // argument of the info.
                            final boolean validResolveResult = result.isValidResult();
                            final PsiElement resolveTarget = result.getElement();
                            if (resolveTarget instanceof RMethod) {
                                // Each resolve adds one entry with a count of 1; the grouping
                                // below adds them up.
                                elements.add(new RubyCallHierarchyElementInfo(resolveTarget, validResolveResult, 1));
                            }
                        }
                    }
                }
                super.visitElement(element);
            }
        }.visitElement(rootElement);
        // For example, three calls that resolve to foo, one valid and two not, become a single
        // info for foo with validity true and count 3.
        return ContainerUtil.map(ContainerUtil.groupBy(elements, info -> info.getPsiElement()).entrySet(), entry -> {
            return new RubyCallHierarchyElementInfo(entry.getKey(), ContainerUtil.exists(entry.getValue(), info -> info.isValidResult()), entry.getValue().size());
        });
    }

    @Override
    protected boolean isCaller() {
        // Callee nodes are method targets, so they are shown as themselves rather than as a parent
        // container.
        return false;
    }
}
