/*
 * Resolves a string or symbol argument of an RSpec call to shared context symbols found by name in
 * the search scope, and backs completion, an unresolved-name warning and renaming. The static
 * factory builds a reference only for a simple string or symbol whose evaluated text is non-empty,
 * and resolution, the name check in resolvesTo and the warning all work from the reference text.
 * Completion walks every key of the shared context index and, for each one, records which file
 * defines it so the file can be shown as type text.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.psi.reference;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiCompletableReference;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.psi.reference.RenamablePsiSymbolReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefInspectableReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyParamDefPsiSymbolReference;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RubyRSpecSharedContextIndexName;
import org.jetbrains.plugins.ruby.testing.rspec.model.impl.RSpecSharedContextSymbol;

public final class RSpecSharedContextSymbolReference
    extends RubyParamDefPsiSymbolReference
    implements RubyParamDefInspectableReference, PsiCompletableReference, RenamablePsiSymbolReference {

  public RSpecSharedContextSymbolReference(@NotNull Project project,
                                           @NotNull RCall call,
                                           @NotNull PsiElement element) {
    super(project, call, element);
  }

  @Override
  public @NotNull Collection<LookupElement> getCompletionVariants() {
    List<LookupElement> lookupElements = new ArrayList<>();

    // Each index key becomes one lookup item, and the cancellation check lets a long walk over
    // keys stop between keys.
    for (String name : RubyRSpecSharedContextIndexName.getInstance().getAllKeys(myProject)) {
      ProgressManager.checkCanceled();

      // A TreeSet drops duplicate file names and keeps the collected ones sorted, so the name
      // shown first is the alphabetical first of those collected, not the first the index yields.
      Set<String> files = new TreeSet<>();
      RubyRSpecSharedContextIndexName.getInstance().processElements(
          myProject,
          mySearchScope,
          name,
          element -> {
            String filename = ObjectUtils.doIfNotNull(element.getContainingFile(), PsiFileSystemItem::getName);
            if (filename != null) {
              files.add(filename);
            }
            // two files are enough to know the type text gets an ellipsis
            return files.size() < 2;
          });

      // With two names the text is the first plus an ellipsis, e.g. {b_spec.rb, a_shared.rb} gives
      // "a_shared.rb, …"; with one name it is that name, and with none getOnlyItem yields null.
      String typeText = files.size() > 1 ? "%s, %s".formatted(ContainerUtil.getFirstItem(files), "\u2026")
                                         : ContainerUtil.getOnlyItem(files);
      lookupElements.add(LookupElementBuilder.create(name).withIcon(RubyIcons.Rspec.RspecSharedGroup).withTypeText(typeText));
    }

    return Collections.unmodifiableList(lookupElements);
  }

  @Override
  public void inspectReference(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    // Only plain string or symbol literals are checked, and only an empty resolve result is
    // reported, highlighted over this reference's range.
    if (RubyPsiUtil.isSimpleStringOrSymbol(myElement) &&
        resolveReference().isEmpty()) {

      String message = RBundle.message("rspec.paramDef.sharedContextRef.invalid.reference");
      holder.registerProblem(myElement, message, ProblemHighlightType.WARNING, getRangeInElement());
      return;
    }
  }

  @Override
  public boolean resolvesTo(@NotNull Symbol target) {
    // A cheap type and name comparison rejects most targets before the inherited check runs.
    if (!(target instanceof RSpecSharedContextSymbol) || !getText().equals(((RSpecSharedContextSymbol)target).getName())) {
      return false;
    }

    return super.resolvesTo(target);
  }

  @Override
  protected @NotNull Collection<? extends Symbol> resolveReferenceImpl() {
    // The result may hold several symbols or none; an empty result is what the inspection above
    // reports.
    return RSpecSharedContextSymbol.find(myProject, mySearchScope, getText()).stream().toList();
  }

  public static @Nullable RSpecSharedContextSymbolReference create(@NotNull RubyCallArgumentContext context) {
    Project project = context.getProject();
    RCall call = context.getCall();
    PsiElement element = context.getArgumentElement();

    // Anything other than a simple string or symbol gets null text, and null or empty text yields
    // no reference, e.g. an empty string literal.
    String text = RubyPsiUtil.isSimpleStringOrSymbol(element)
                  ? RubyInterpretUtil.evaluateStringOrSymbolElement(element)
                  : null;

    return !StringUtil.isEmpty(text) ? new RSpecSharedContextSymbolReference(project, call, element) : null;
  }
}
