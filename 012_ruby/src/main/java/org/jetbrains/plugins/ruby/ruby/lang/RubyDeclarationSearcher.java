/*
 * Reports the Ruby named elements found at a PSI element as POM declaration targets. It hands each
 * element that RubyTargetElementUtil.getRubyNamedElements returns to the consumer in list order.
 */
package org.jetbrains.plugins.ruby.ruby.lang;

import com.intellij.lang.Language;
import com.intellij.pom.PomDeclarationSearcher;
import com.intellij.pom.PomTarget;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

public final class RubyDeclarationSearcher extends PomDeclarationSearcher {
  @Override
  public void findDeclarationsAt(@NotNull PsiElement element, int offsetInElement, @NotNull Consumer<? super PomTarget> consumer) {
    final Language language = element.getLanguage();
    // Elements of any other language get no targets, and the consumer is not called for them.
    if (language != RubyLanguage.INSTANCE) {
      return;
    }
    RubyTargetElementUtil.getRubyNamedElements(element).forEach(consumer::consume);
  }
}
