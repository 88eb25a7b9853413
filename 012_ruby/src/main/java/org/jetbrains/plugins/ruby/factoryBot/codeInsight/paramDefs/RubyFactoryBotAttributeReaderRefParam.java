/*
 * Checks, resolves and completes a call argument that names an attribute reader of a symbol taken
 * from the context dependency. `multiResolve` does the lookup. `inspectReference` and
 * `resolveReference` both judge its result, and `processAllVariants` lists the readers of the same
 * symbol for completion. The dependency is evaluated again on every call, so the class keeps no
 * per-call state.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefImplUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldAttrPresentationUtil;

/**
 * Resolves the argument to an attribute reader of the symbol given by the context dependency.
 */
final class RubyFactoryBotAttributeReaderRefParam extends ParamDef {

	/**
	 * Evaluated against each call context. A null value means there is no target symbol, so
	 * nothing resolves and nothing is offered.
	 */
	private final ParamDependency<? extends Symbol> myContextDependency;

	RubyFactoryBotAttributeReaderRefParam(@NotNull ParamDependency<? extends Symbol> contextDependency) {
		myContextDependency = contextDependency;
	}

	@Override
	public @NotNull InspectionResult inspectReference(@NotNull RubyCallArgumentContext context) {
		final RPsiElement element = context.getArgumentElement();

		// A literal string or symbol that resolves to nothing can be checked, so it gets a
		// warning. A computed argument's name is unknown statically, so it is only marked probably
		// acceptable.
		if(multiResolve(context).isEmpty()) {
			if(RubyPsiUtil.isSimpleStringOrSymbol(element)) {
				return InspectionResult.createWarningResult(element, RBundle.message("ruby.factoryBot.paramDefs.attributeRef.invalid.reference"));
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
		final Symbol displayType = myContextDependency.getValue(context);
		if(displayType == null) {
			return Collections.emptyList();
		}

		// A hash key's text is used as it stands. Other elements are evaluated as a constant
		// string or symbol, which gives null for anything non-constant, and null ends resolution
		// with an empty list.
		String methodName = element instanceof RAssocKey ? element.getText() : RubyInterpretUtil.evaluateStringOrSymbolElement(element);
		if(methodName == null) {
			return Collections.emptyList();
		}

		// Only members of type FIELD_READER match, so a plain method or a writer with the same
		// name does not count.
		Symbol result = SymbolUtil.lookupMethod(displayType, FQN.of(methodName), Type.FIELD_READER.asSet(), element);
		// A reader can have several declarations, and all of them are returned, in a new mutable
		// list.
		return result != null ? new ArrayList<>(result.getAllDeclarations(element)) : Collections.emptyList();
	}

	@Override
	public void processAllVariants(
			@NotNull RubyCallArgumentContext context,
			@NotNull Consumer<? super LookupElement> elementsConsumer,
			@NotNull Predicate<String> lookupStringFilter
	) {
		final RPsiElement element = context.getArgumentElement();

		final Symbol symbol = myContextDependency.getValue(context);
		if(symbol == null) {
			return;
		}

		// The callback always returns true, so every reader of the symbol is visited. The
		// cancellation check lets the user interrupt long completion runs.
		SymbolUtil.processMembers(symbol, Symbol.Filter.byType(Type.FIELD_READER), element, scopedSymbol -> {
			ProgressManager.checkCanceled();

			// The lookup item is built only for names that pass the completion prefix filter.
			if(lookupStringFilter.test(scopedSymbol.getName())) {
				elementsConsumer.consume(ParamDefImplUtil.createSimpleLookupItem(
						scopedSymbol.getName(),
						Type.FIELD_READER.getPresentableName(),
						LookupItemType.Symbol,
						element,
						RFieldAttrPresentationUtil.ATTR_READER_ICON
				));
			}
			return true;
		});
	}

	@Override
	public @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
		// Returns the declaration only when exactly one was found. None, or several, give null.
		return ContainerUtil.getOnlyItem(multiResolve(context));
	}
}
