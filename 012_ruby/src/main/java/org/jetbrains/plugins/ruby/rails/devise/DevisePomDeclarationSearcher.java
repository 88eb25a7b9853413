/*
 * Reports a Ruby PSI element as a POM declaration target when `DeviseForCallNavigator` can map it
 * to a model call.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.pom.PomDeclarationSearcher;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DevisePomDeclarationSearcher extends PomDeclarationSearcher {
    @Override
    public void findDeclarationsAt(@NotNull PsiElement element, int offsetInElement, @NotNull Consumer<? super PomTarget> consumer) {
        if (element instanceof RPsiElement) {
            // A non-null call means the element matched by PSI type or by name. In that case the
            // element itself is passed to the consumer as the target.
            RCall modelCall = DeviseForCallNavigator.getModelCallByPsiTypeOrName(element);
            if (modelCall != null) {
                consumer.consume((PomTarget)element);
            }

        }
    }
}
