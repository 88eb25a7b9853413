/*
 * Resolves, inspects and completes FactoryBot trait names passed as call arguments. multiResolve
 * evaluates the argument to a name and collects the declarations of every trait with that name in
 * the argument's resolve scope. inspectReference and resolveReference both build on that list.
 * Completion walks trait names separately and is capped by the IDE's completion variant limit.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotModelUtil;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotTrait;
import org.jetbrains.plugins.ruby.factoryBot.psi.presentation.RubyFactoryBotPresentationUtil;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefImplUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

/**
 * Parameter that refers to a {@link org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotTrait} by its name.
 */
public final class RubyFactoryBotTraitRefParam extends ParamDef {
  /**
   * The constructor is private, so callers reach this class only through this shared instance.
   */
  static final ParamDef INSTANCE = new RubyFactoryBotTraitRefParam();

  private RubyFactoryBotTraitRefParam() {
  }

  @Override
  @NotNull
  public InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();

    List<PsiElement> target = multiResolve(context);
    // An unresolved literal name gets a warning. An argument that isn't a simple string or symbol
    // is only marked as probably acceptable, because its value can't be checked here.
    if (target.isEmpty()) {
      return RubyPsiUtil.isSimpleStringOrSymbol(element)
             ? InspectionResult.createWarningResult(element, RBundle.message("ruby.factoryBot.paramDefs.traitRef.invalid.reference"))
             : InspectionResult.createProbablyAcceptibleResult(element);
    } else {
      return InspectionResult.createOkResult(element);
    }
  }

  @Override
  @NotNull
  public List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    PsiElement element = context.getArgumentElement();

    String name = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
    // If the argument doesn't evaluate to a string or symbol, it resolves to nothing.
    if (name == null) {
      return Collections.emptyList();
    }

    // Several traits can share one name, so the declarations of all of them are flattened into a
    // single list. An empty list means the name is unresolved.
    List<RubyFactoryBotTrait> traits = RubyFactoryBotTrait.findAllByName(context.getProject(), element.getResolveScope(), name);
    return traits.stream()
      .flatMap(trait -> trait.getDeclarations().stream())
      .collect(Collectors.toList());
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    // The cap is read from the ide.completion.variant.limit registry key and defaults to 1000. A
    // value of zero or less turns this completion off entirely.
    AtomicInteger limit = new AtomicInteger(Registry.intValue("ide.completion.variant.limit", 1000));
    if (limit.get() <= 0) {
      return;
    }

    Project project = context.getProject();
    RPsiElement element = context.getArgumentElement();
    RubyFactoryBotModelUtil.processTraitNames(project, element.getResolveScope(), name -> {
      // Lets a long walk over trait names stop as soon as completion is cancelled.
      ProgressManager.checkCanceled();

      String typeText = RBundle.message("ruby.factoryBot.presentation.trait.type");
      Icon icon = RubyFactoryBotPresentationUtil.getTraitIcon();
      // The counter below goes down for every visited name, including names the filter rejects.
      // With a limit of 1000, the walk ends after the 1000th name, however many items were
      // actually offered.
      if (lookupStringFilter.test(name)) {
        elementsConsumer.consume(ParamDefImplUtil.createSimpleLookupItem(name, typeText, LookupItemType.Symbol, element, icon));
      }
      // stop once the completion variant limit is reached
      return limit.decrementAndGet() > 0;
    });
  }

  @Override
  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // getOnlyItem returns null unless the list has exactly one element, so a name with zero or
    // several matching declarations yields no single target.
    return ContainerUtil.getOnlyItem(multiResolve(context));
  }
}
