/*
 * Collects conflicts for pushing selected members from a Ruby class or module down to a subclass.
 * The checks all write into one MultiMap that maps the PSI element at fault to its messages.
 * checkSourceClassConflicts looks for statements that stay behind but use a moved method.
 * checkTargetClassConflicts checks one subclass: first for methods it already defines, then for
 * call sites whose receiver resolves outside the source's derived classes. The map only grows, so
 * it holds results from every check run on this instance.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.pushDown;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.util.Function;
import com.intellij.util.Query;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyRefactoringUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyClassMemberCollector;
import org.jetbrains.plugins.ruby.ruby.refactoring.common.RubyMemberInfo;

public class RubyPushDownConflicts {
    private final RContainer myClazz;
    private final Collection<? extends RubyMemberInfo> myMembers;
    /**
     * The key is the offending element (a remaining statement, an existing subclass method or a
     * call site); a key can carry several messages.
     */
    private final MultiMap<PsiElement, String> myConflicts = new MultiMap<>();

    public RubyPushDownConflicts(RContainer clazz, Collection<? extends RubyMemberInfo> members) {
        myClazz = clazz;
        myMembers = members;
    }

    public void checkSourceClassConflicts() {
        // Maps the infos to their PSI elements once, so the lookups below compare elements
        // directly.
        final List<RPsiElement> memberElements = ContainerUtil.map(myMembers, (Function<RubyMemberInfo, RPsiElement>) member -> member.getMember());
        for (RPsiElement statement : myClazz.getStatements()) {
            final Set<RPsiElement> collection = new HashSet<>();
            // Each top-level statement gets its own set, so every collected element is reported
            // against the statement that holds it.
            statement.accept(new NonMovedMembersCollector(collection, memberElements));
            for (RPsiElement element : collection) {
                // A statement that is itself being moved goes along with the members it uses, so
                // only statements that stay are reported.
                if (!memberElements.contains(statement)) {
                    final String message = RefactoringBundle.message("0.uses.1.which.is.pushed.down",
                            StringUtil.capitalize(RefactoringUIUtil.getDescription(statement, false)),
                            RefactoringUIUtil.getDescription(element, false));
                    myConflicts.putValue(statement, message);
                }
            }
        }
    }

    public void checkTargetClassConflicts(RContainer subClass) {
        checkPlacementConflicts(subClass);

        final Set<RContainer> classes = new HashSet<>();
        // Derived classes of the source and the chosen subclass are the places where a pushed
        // member can still be found. Any other receiver class means that call would lose the
        // method.
        RubyOverrideImplementUtil.addDerivedClasses(myClazz, classes);
        classes.add(subClass);

        for (RubyMemberInfo member : myMembers) {
            final RPsiElement memberElement = member.getMember();
            final Query<PsiReference> refs = ReferencesSearch.search(memberElement);
            for (PsiReference ref : refs.asIterable()) {
                PsiElement element = ref.getElement();
                final RPsiElement receiver = element instanceof RReference ? ((RReference) element).getReceiver() : null;
                // References without an explicit receiver are skipped; only qualified calls are
                // checked against the class set.
                if (receiver != null) {
                    final RContainer clazz = resolveToClass(receiver);
                    // If resolveToClass gives null, that null is looked up the same way and is
                    // reported unless the set holds null.
                    if (!classes.contains(clazz)) {
                        final String message = RefactoringBundle.message("pushed.members.will.not.be.visible.from.certain.call.sites");
                        myConflicts.putValue(element, message);
                    }
                }
            }

        }
    }

    @Nullable
    private static RContainer resolveToClass(RPsiElement receiver) {
        // Returns the class or module around the target of the first receiver reference that
        // resolves inside one. Example: if a receiver has two references, the first unresolved and
        // the second resolving into a class, the second one decides.
        for (PsiReference ref : receiver.getReferences()) {
            final PsiElement target = ref.resolve();
            final RContainer clazz = target != null ? RubyPsiUtilCore.getContainingRClassOrModule(target) : null;
            if (clazz != null) {
                return clazz;
            }
        }
        return null;
    }

    private void checkPlacementConflicts(final RContainer subClass) {
        for (RubyMemberInfo member : myMembers) {
            final RPsiElement element = member.getMember();
            // Only methods are checked: any other kind of member yields null here and is never
            // reported as a duplicate.
            final RMethod subClassMethod = element instanceof RMethod ? RubyRefactoringUtil.findMethodBySignature(subClass, (RMethod) element, false) : null;
            if (subClassMethod != null) {
                final String message = RefactoringBundle.message("0.already.contains.a.1",
                        StringUtil.capitalize(RefactoringUIUtil.getDescription(subClass, false)),
                        RefactoringUIUtil.getDescription(element, false));
                // The conflict is keyed on the subclass's existing method, not the moved one, so
                // the report points to the code that would clash.
                myConflicts.putValue(subClassMethod, message);
            }
        }
    }

    public MultiMap<PsiElement, String> getConflicts() {
        // Returns the live map, not a copy: checks run after this call still add to what the
        // caller holds.
        return myConflicts;
    }

    private static class NonMovedMembersCollector extends RubyClassMemberCollector {
        private final List<RPsiElement> myMemberElements;

        protected NonMovedMembersCollector(Set<RPsiElement> collection, List<RPsiElement> memberElements) {
            super(collection);
            myMemberElements = memberElements;
        }

        @Override
        protected boolean shouldCollect(RPsiElement element) {
            // Collects only methods that are among the members being moved; constants and other
            // members are ignored even if they are selected.
            return element instanceof RMethod && myMemberElements.contains(element);
        }
    }
}
