/*
 * Base class for intentions that rewrite Ruby hash pairs from one key syntax to the other.
 * Availability checks walk up from the caret element to the enclosing RAssoc or RAssocList. They
 * require a language level other than RUBY18, a key of the requested PSI class and a non-null
 * value. To convert, a subclass's buildText renders the pair as text for a one-pair hash literal.
 * The factory parses that text at the pair's own language level, and the first parsed pair
 * replaces the original pair in the tree. The list variant repeats this for each matching pair.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.hashes;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

abstract class AbstractRubyConvertHashRocketIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

    /**
     * The editor argument is not read. The result is true only when the list's level is not RUBY18
     * and at least one pair has a key of elementType and also a value.
     */
    public static boolean availableList(@NotNull Editor editor, @NotNull PsiElement element, @NotNull Class elementType) {
        final RAssocList list = PsiTreeUtil.getParentOfType(element, RAssocList.class);
        if (list == null) {
            return false;
        }

        boolean hasElement = false;
        // The loop stops at the first qualifying pair, so a key of the right type with no value
        // does not count. A list whose only matching pair lacks a value yields false.
        for (RAssoc assoc : list.getAssocElements()) {
            if (elementType.isInstance(assoc.getKey())) {
                if (assoc.getValue() != null) {
                    hasElement = true;
                    break;
                }
            }
        }
        return (list.getLanguageLevel() != LanguageLevel.RUBY18) && !list.getAssocElements().isEmpty() && hasElement;
    }

    public static boolean available(@NotNull Editor editor, @NotNull PsiElement element, @NotNull Class elementType) {
        // Takes the nearest enclosing pair. The result is null when the caret is inside a hash but
        // not inside any pair, such as on a separating comma.
        RAssoc assocElement = PsiTreeUtil.getParentOfType(element, RAssoc.class);
        if (assocElement == null) {
            return false;
        }
        // The && chain short-circuits, so the factory parse in canCreateValidAssocKey runs only
        // after the cheap level, key-type and value checks pass.
        return assocElement.getLanguageLevel() != LanguageLevel.RUBY18 &&
               elementType.isInstance(assocElement.getKey()) &&
               assocElement.getValue() != null &&
               canCreateValidAssocKey(element, assocElement.getKeyText());
    }

    // Checks that the key text still parses as a key in a new-style hash literal.
    private static boolean canCreateValidAssocKey(PsiElement element, String assocKeyText) {
        // The probe is a closed hash literal, so the parse succeeds only if the key is valid and the
        // factory still yields an RAssocList with at least one pair.
        RPsiElement parsed = RubyElementFactoryCore.createElementFromText(element, "{" + assocKeyText + ": 1}");
        // For key text k the probe is "{k: 1}". Any other parse result means the key cannot be
        // written in that form.
        if (!(parsed instanceof RAssocList)) {
            return false;
        }
        return !((RAssocList)parsed).getAssocElements().isEmpty();
    }

    /**
     * A null pair, from a caret outside any pair, is passed on unchanged and the overload ignores
     * it.
     */
    public void replaceElement(@NotNull Project project, @NotNull PsiElement element) {
        final RAssoc assoc = PsiTreeUtil.getParentOfType(element, RAssoc.class);
        replaceElement(project, assoc);
    }

    /**
     * The value check also shields subclasses' buildText, some of which call getValue().getText()
     * without a null check. A null language level ends the call because the factory needs one to
     * parse.
     */
    public void replaceElement(Project project, RAssoc assoc) {
        if (assoc == null || assoc.getValue() == null) {
            return;
        }

        final String text = buildText(assoc);
        LanguageLevel languageLevel = assoc.getLanguageLevel();
        if (languageLevel == null) {
            return;
        }

        // The text is parsed as top-level code. The first element is expected to be the hash's
        // pair list, and its first pair is the one buildText wrote.
        List<RPsiElement> generatedList = RubyElementFactoryCore.getNotEmptyTopLevelElements(project, text, languageLevel);
        if (!(generatedList.get(0) instanceof RAssocList)) {
            return;
        }
        // The whole pair, key and value, is swapped in the PSI tree. The value's source text is
        // carried over verbatim through the rebuilt text.
        assoc.replace(((RAssocList)generatedList.get(0)).getAssocElements().get(0));
    }

    /**
     * The result must be a hash literal with exactly one pair, because replaceElement keeps only
     * the first parsed pair.
     */
    public abstract String buildText(@NotNull RAssoc assoc);

    /**
     * Pairs with keys of other types, or with no value, are skipped, so in a mixed-style hash only
     * the matching pairs change. The editor is not read.
     */
    public void replaceElementsInList(@NotNull final Project project, @NotNull Editor editor, @NotNull PsiElement element,
                                      @NotNull Class elementType) {
        final RAssocList list = PsiTreeUtil.getParentOfType(element, RAssocList.class);
        if (list == null) {
            return;
        }
        for (RAssoc assoc : list.getAssocElements()) {
            if (elementType.isInstance(assoc.getKey()) && assoc.getValue() != null) {
                replaceElement(project, assoc);
            }
        }
    }
}
