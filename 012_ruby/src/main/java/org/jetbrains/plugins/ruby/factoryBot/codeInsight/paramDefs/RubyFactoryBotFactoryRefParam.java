/*
 * Checks, resolves and completes a call argument that names a factory, searching within the
 * argument's resolve scope. `multiResolve` finds the factory by its evaluated name and drops any
 * declaration that encloses the argument itself. `inspectReference` and `resolveReference` both
 * build on that result. Completion walks all factories in scope, skips names the call already
 * lists, and stops after a registry-defined number of items. The class is stateless and shared
 * through a single instance.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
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
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotModelUtil;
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
 * Resolves the argument to factory declarations by name and completes factory names.
 */
public final class RubyFactoryBotFactoryRefParam extends ParamDef {

	/**
	 * Stateless, so one shared instance serves every call; the private constructor prevents
	 * others.
	 */
	static final ParamDef INSTANCE = new RubyFactoryBotFactoryRefParam();

	private RubyFactoryBotFactoryRefParam() {
	}

	@Override
	public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
		final RPsiElement element = context.getArgumentElement();

		// A literal name with no match gets a warning. A computed expression cannot be checked, so
		// it is only marked probably acceptable.
		if(multiResolve(context).isEmpty()) {
			if(RubyPsiUtil.isSimpleStringOrSymbol(element)) {
				return InspectionResult.createWarningResult(element,RBundle.message("ruby.factoryBot.paramDefs.factoryRef.invalid.reference"));
			} else {
				return InspectionResult.createProbablyAcceptibleResult(element);
			}
		} else {
			return InspectionResult.createOkResult(element);
		}
	}

	@Override
	public @NotNull List<PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
		final RPsiElement element = context.getArgumentElement();
		// Only constant strings or symbols give a name. An interpolated or computed argument gives
		// null, so nothing resolves.
		final String factoryName = RubyInterpretUtil.evaluateStringOrSymbolElement(element);
		if(factoryName == null) {
			return Collections.emptyList();
		}

		RubyFactoryBotFactory factory = RubyFactoryBotFactory.findByName(context.getProject(), element.getResolveScope(), factoryName);
		// Excludes the declaration whose call contains this argument, so the name inside a
		// factory's own definition does not resolve to itself. With strict false, an argument
		// equal to the call is excluded as well.
		return factory.getDeclarations()
				.stream()
				.filter(declaration -> !PsiTreeUtil.isAncestor(declaration.getCall(), element, false))
				.collect(Collectors.toList());
	}

	@Override
	public void processAllVariants(
			@NotNull RubyCallArgumentContext context,
			@NotNull Consumer<? super LookupElement> elementsConsumer,
			@NotNull Predicate<String> lookupStringFilter
	) {
		// The counter is atomic so the lambda below can change it. It starts at the IDE completion
		// limit, with a default of 1000, and a limit of zero or less disables completion entirely.
		AtomicInteger toProcess = new AtomicInteger(Registry.intValue("ide.completion.variant.limit", 1000));
		if(toProcess.get() <= 0) {
			return;
		}

		// Factory names already given in this call are not suggested again.
		final List<String> knownFactories = RubyFactoryBotModelCallType.getNames(context.getCall());
		final RPsiElement element = context.getArgumentElement();
		RubyFactoryBotModelUtil.processFactories(context.getProject(), element.getResolveScope(), factory -> {
			ProgressManager.checkCanceled();

			if(!knownFactories.contains(factory.getName()) &&  lookupStringFilter.test(factory.getName())) {
				String tailText = RBundle.message("ruby.factoryBot.presentation.factory.type");
				Icon icon = RubyFactoryBotPresentationUtil.getFactoryIcon(factory);
				elementsConsumer.consume(ParamDefImplUtil.createSimpleLookupItem(factory.getName(), tailText, LookupItemType.Symbol, element, icon));
				// Only emitted items use up the budget. With a limit of 1000, the 1000th item
				// brings the counter to 0, and returning false stops `processFactories`.
				return toProcess.decrementAndGet() > 0;
			}
			// Skipped or filtered factories return true without spending the budget, so the walk
			// continues.
			return true;
		});
	}

	@Override
	public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
		// Returns the declaration only when exactly one remains after filtering. Otherwise the
		// result is null.
		return ContainerUtil.getOnlyItem(multiResolve(context));
	}
}
