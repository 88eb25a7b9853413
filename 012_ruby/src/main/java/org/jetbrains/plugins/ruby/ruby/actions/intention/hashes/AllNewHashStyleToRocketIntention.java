/*
 * Converts every RAssocKey-keyed pair that has a value in the enclosing hash into the ":key =>
 * value" form. Availability and invocation both go through the base class's list methods with
 * RAssocKey, and a single title string serves as both action text and family name.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.hashes;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

final class AllNewHashStyleToRocketIntention extends AbstractRubyConvertHashRocketIntention {

    public String buildText(@NotNull RAssoc assoc) {
        // With key text k and value text 1 this yields "{ :k => 1 }". The getValue() call relies
        // on replaceElement having already rejected pairs without a value.
        return "{ :" + assoc.getKeyText() + " => " + assoc.getValue().getText() + " }";
    }

    @NotNull
    public String getText() {
        // getTitle keeps the text and the family name on one bundle key.
        return getTitle();
    }

    @NotNull
    public String getFamilyName() {
        return getTitle();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
        // Enabled when at least one pair in the list has an RAssocKey key and a value.
        return availableList(editor, element, RAssocKey.class);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element)
            throws IncorrectOperationException {
        // Pairs already using other key types are left untouched.
        replaceElementsInList(project, editor, element, RAssocKey.class);
    }

    @NotNull
    @Nls
    private static String getTitle() {
        return RBundle.message("ruby.intentions.all.new.hash.style.to.rocket");
    }
}
