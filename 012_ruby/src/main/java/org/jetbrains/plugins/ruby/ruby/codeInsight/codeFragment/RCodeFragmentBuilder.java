/*
 * Visits the PSI around a selected text range and sorts the Ruby variables it meets by where they
 * sit relative to that range. Names used inside the range but declared before it go into
 * inElements. Names used after the range that were declared inside it, or declared before it and
 * written inside it, go into outElements. Instance and class variables written inside go into
 * modifiedFields. Writes are recorded in modifiedInsideMap as inside identifiers are visited and
 * read back for later ones, so occurrences inside the range must be visited before those after it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.codeFragment;

import com.intellij.codeInsight.codeFragment.CodeFragmentUtil;
import com.intellij.codeInsight.codeFragment.Position;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.UsageAnalyzer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.model.psi.reference.RubyNumberedParameterSymbolReference;

public class RCodeFragmentBuilder extends RubyRecursiveElementVisitor {
    /**
     * Maps a name to every identifier written under that name inside the range; it is keyed by
     * name only, so same-named variables of different scopes share one list.
     */
    final Map<String, List<RIdentifier>> modifiedInsideMap = new HashMap<>();
    final Set<String> inElements = new HashSet<>();
    final Set<String> outElements = new HashSet<>();
    final Set<String> modifiedFields = new HashSet<>();

    private final int startOffset;
    private final int endOffset;
    private final RPsiElement myRoot;

    /**
     * start and end bound the selection passed to CodeFragmentUtil.getPosition; root is the
     * element whose enclosing scope numbered parameters are compared with.
     */
    public RCodeFragmentBuilder(int start, int end, RPsiElement root) {
        startOffset = start;
        endOffset = end;
        myRoot = root;
    }

    @Override
    public void visitRIdentifier(@NotNull RIdentifier rIdentifier) {
        // Numbered parameters count as inputs only when used inside the range and owned by the
        // same ScopeHolder as the root (strict false lets myRoot itself match); they never become
        // outputs.
        if (rIdentifier.isNumberedParameter()) {
            final Position position = CodeFragmentUtil.getPosition(rIdentifier, startOffset, endOffset);
            if (position != Position.INSIDE) return;
            ScopeHolder rootScope = PsiTreeUtil.getParentOfType(myRoot, ScopeHolder.class, false);
            ScopeHolder parameterScope = RubyNumberedParameterSymbolReference.getScopeHolder(rIdentifier);
            if (rootScope == parameterScope) {
                inElements.add(rIdentifier.getText());
            }
            return;
        }

        if (!rIdentifier.isParameterDeclaration() && !rIdentifier.isLocalVariable()) return;
        final Position position = CodeFragmentUtil.getPosition(rIdentifier, startOffset, endOffset);
        final String name = rIdentifier.getName();
        final RPsiPolyVariantReference reference = (RPsiPolyVariantReference) rIdentifier.getReference();

        if (position == Position.INSIDE) {
            final Access access = UsageAnalyzer.createUsageAccess(rIdentifier);
            // Writes are recorded before the inElements shortcut below, so every inside write of a
            // name is kept even after that name is known as an input.
            if (access instanceof WriteAccess) {
                List<RIdentifier> list = modifiedInsideMap.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    modifiedInsideMap.put(name, list);
                }
                list.add(rIdentifier);
            }

            if (inElements.contains(name)) return;

            if (reference == null) return;
            // An inside use is an input when any resolve result is declared before the range; one
            // such declaration is enough, hence the break.
            final ResolveResult[] results = reference.multiResolve(false);
            for (ResolveResult result : results) {
                final PsiElement declaration = result.getElement();
                if (declaration != null) {
                    final Position pos = CodeFragmentUtil.getPosition(declaration, startOffset, endOffset);
                    if (pos == Position.BEFORE) {
                        inElements.add(name);
                        break;
                    }
                }
            }
        }

        // Example: with x declared before the range, x = x + 1 inside it and puts x after it, the
        // inside read makes x an input, and the later read resolves to the same declaration the
        // recorded write refers to, so x is also an output.
        if (position == Position.AFTER) {
            if (outElements.contains(name)) return;

            if (reference == null) return;
            final ResolveResult[] results = reference.multiResolve(false);
            for (ResolveResult result : results) {
                final PsiElement declaration = result.getElement();
                if (declaration != null) {
                    final Position pos = CodeFragmentUtil.getPosition(declaration, startOffset, endOffset);
                    if (pos == Position.INSIDE) {
                        outElements.add(name);
                        return;
                    }
                    // A variable declared before the range is an output only if some inside write
                    // refers to this same declaration; a read after the range of an unchanged
                    // variable adds nothing.
                    if (pos == Position.BEFORE) {
                        final List<RIdentifier> modifyList = modifiedInsideMap.get(name);
                        if (modifyList != null) {
                            for (RIdentifier modification : modifyList) {
                                final PsiReference modificationReference = modification.getReference();
                                if (modificationReference != null && modificationReference.isReferenceTo(declaration)) {
                                    outElements.add(name);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void visitRInstanceVariable(@NotNull RInstanceVariable rInstanceVariable) {
        visitRField(rInstanceVariable);
    }

    @Override
    public void visitRClassVariable(@NotNull RClassVariable rClassVariable) {
        visitRField(rClassVariable);
    }

    /**
     * Fields are keyed by their source text; reads, and any occurrence outside the range, are
     * ignored.
     */
    private void visitRField(RField field) {
        final Position position = CodeFragmentUtil.getPosition(field, startOffset, endOffset);
        if (position == Position.INSIDE) {
            final Access access = UsageAnalyzer.createUsageAccess(field);
            if (access instanceof WriteAccess) {
                modifiedFields.add(field.getText());
            }
        }
    }

    /**
     * Returns the builder's own set rather than a copy, so it reflects visits made after this
     * call.
     */
    public Set<String> getInElements() {
        return inElements;
    }

    public Set<String> getOutElements() {
        return outElements;
    }

    public Set<String> getModifiedFields() {
        return modifiedFields;
    }
}
