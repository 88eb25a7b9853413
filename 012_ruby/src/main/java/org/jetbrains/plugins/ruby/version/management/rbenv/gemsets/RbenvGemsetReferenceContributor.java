/*
 * Adds references inside rbenv gemset config files named ".rbenv-gemsets" or ".ruby-gemset", but
 * only when the file's module uses an rbenv Ruby SDK. Gemset entries (GEMSET and LOCAL_GEMSET
 * tokens) go to RbenvGemsetReferenceProvider, which adds path references and an option reference.
 * OPTION tokens go to RbenvOptionReferenceProvider. The patterns live in the nested Holder class
 * and are built once when it is first used, and both registrations share the CONFIG_FILE pattern.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.patterns.PsiFilePattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

import static com.intellij.patterns.PlatformPatterns.psiElement;
import static com.intellij.patterns.PlatformPatterns.psiFile;
import static org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetTokenTypes.GEMSET;
import static org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetTokenTypes.LOCAL_GEMSET;
import static org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetTokenTypes.OPTION;

public final class RbenvGemsetReferenceContributor extends PsiReferenceContributor {
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(Holder.RBENV_GEMSET_PATTERN, RbenvGemsetReferenceProvider.getInstance());
    registrar.registerReferenceProvider(Holder.RBENV_OPTION_PATTERN, RbenvOptionReferenceProvider.getInstance());
  }

  public static final class Holder {
    /**
     * Finds the element's module and tests whether that module's Ruby SDK is an rbenv SDK. It runs
     * on every pattern match, so the check always uses the module's current SDK.
     */
    private static final PatternCondition<PsiElement> RBENV_SDK_PATTERN_CONDITION = new PatternCondition<PsiElement>("Sdk match") {
      public boolean accepts(@NotNull PsiElement psiElement, ProcessingContext context) {
        com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(psiElement);
        return RbenvGemsetManager.isRbenvSdk(RModuleUtil.getInstance().findRubySdkForModule(module));
      }
    };

    /**
     * Matches a file only by its exact name, one of the two below, and then also by the rbenv SDK
     * condition applied to the file itself.
     */
    public static final PsiFilePattern.Capture<PsiFile> CONFIG_FILE =
      psiFile()
        .withName(".rbenv-gemsets",
                  ".ruby-gemset")
        .with(RBENV_SDK_PATTERN_CONDITION);

    /**
     * andOr accepts an element of either gemset token type, and the element must also sit inside a
     * file matched by CONFIG_FILE.
     */
    private static final PsiElementPattern.Capture<PsiElement> RBENV_GEMSET_PATTERN =
      psiElement().andOr(
        psiElement(LOCAL_GEMSET),
        psiElement(GEMSET))
        .inFile(CONFIG_FILE);

    private static final PsiElementPattern.Capture<PsiElement> RBENV_OPTION_PATTERN =
      psiElement(OPTION).inFile(CONFIG_FILE);
  }


}
