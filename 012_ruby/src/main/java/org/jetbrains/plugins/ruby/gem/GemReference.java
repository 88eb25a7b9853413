/*
 * Links the name argument of a gem call to that gem's directory in the element's module, and
 * offers gem names for completion. The constructor keeps the whole call so getDependency can read
 * its other string arguments as version requirements. resolve builds that dependency, asks
 * RubyProjectGemSearchService for a matching gem and turns the gem's root into a PSI directory.
 * processCompletions lists the module's gems by name. Both need the element to belong to a module
 * and produce nothing otherwise.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;

/**
 * The gem name argument of a <code>gem</code> call: resolves to the root directory of the module's gem it names,
 * the other string arguments of the call being its version requirements.
 */
public class GemReference extends PsiReferenceBase<PsiElement> {
  /**
   * Read only for its arguments, which include the name element itself.
   */
  private final RPossibleCall myCall;

  public GemReference(@NotNull RPossibleCall call, @NotNull PsiElement nameElement) {
    // The true flag makes the reference soft, so an unresolved gem name is not reported as an
    // error.
    super(nameElement, true);
    myCall = call;
  }

  public @NotNull String getGemName() {
    // A string literal gives its content, and any other element its full text.
    return myElement instanceof RBaseString string ? string.getContent() : myElement.getText();
  }

  public boolean hasDynamicSubstitutions() {
    // True only for a string literal that has interpolated parts.
    return myElement instanceof RBaseString string && !string.getExpressionSubstitutions().isEmpty();
  }

  /**
   * With requirements, the version strings given after the name count; without, any version of the gem does.
   */
  public @Nullable GemDependency getDependency(boolean withRequirements) {
    if (!withRequirements) return GemDependency.any(getGemName());
    List<String> versions = new ArrayList<>();
    for (RPsiElement argument : myCall.getArguments()) {
      // The name element is skipped by identity, so gem 'rails', '~> 7.0', '>= 7.0.1' gives
      // versions ['~> 7.0', '>= 7.0.1']; arguments that are not string literals are left out.
      if (argument != myElement && argument instanceof RBaseString string) versions.add(string.getContent());
    }
    return GemDependency.create(getGemName(), versions.toArray(String[]::new));
  }

  @Override
  public @Nullable PsiElement resolve() {
    Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
    GemDependency dependency = getDependency(true);
    // Resolution uses the version strings, so a requirement that no gem of the module meets leaves
    // the name unresolved.
    if (module == null || dependency == null) return null;
    GemInfo gem = RubyProjectGemSearchService.findGem(module, dependency);
    VirtualFile root = gem != null ? gem.getFile() : null;
    // A root that is no longer valid resolves to nothing rather than to a deleted directory.
    return root != null && root.isValid() ? PsiManager.getInstance(myElement.getProject()).findDirectory(root) : null;
  }

  public void processCompletions(@NotNull Consumer<? super LookupElement> consumer, @NotNull Predicate<String> lookupStringFilter) {
    Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
    if (module == null) return;
    Set<String> names = new HashSet<>();
    for (GemInfo gem : RubyProjectGemSearchService.getAllGems(module)) {
      // add returns false for a name already offered, such as a second version of one gem, so each
      // name reaches the consumer at most once, and only if the filter accepts it.
      if (names.add(gem.getName()) && lookupStringFilter.test(gem.getName())) {
        consumer.consume(LookupElementBuilder.create(gem.getName()));
      }
    }
  }
}
