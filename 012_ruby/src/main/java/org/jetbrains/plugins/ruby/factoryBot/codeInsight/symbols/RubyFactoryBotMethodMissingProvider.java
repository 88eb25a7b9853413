/*
 * Supplies the members that can be called inside a FactoryBot or FactoryGirl factory definition
 * block, where such calls otherwise reach method_missing on the definition proxy.
 * getDelegateSymbol answers only for the two proxy classes and returns a synthetic symbol that
 * computes its children each time processChildren runs. Children come from two sources, in this
 * order: the attribute readers of the model instance built by the factory named in the enclosing
 * block call, then every trait found in the resolve scope. Each one is wrapped in an entity symbol
 * owned by the proxy holder, and the walk stops as soon as the processor returns false.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.callTypes.RubyFactoryBotModelCallType;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.structure.RubyFactoryBotEntitySymbol;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotModelBase;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotModelUtil;
import org.jetbrains.plugins.ruby.factoryGirl.codeInsight.symbols.fqn.RubyFactoryGirlFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.MethodMissingProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SyntheticMethodMissingSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

/**
 * Delegates symbols processing to FactoryBot definition proxy
 */
public final class RubyFactoryBotMethodMissingProvider implements MethodMissingProvider {
    /**
     * Both proxy FQNs are compared with the holder's nesting-aware FQN, so FactoryGirl definition
     * blocks get the same treatment as FactoryBot ones.
     */
    private static final List<FQN> FQNS = Arrays.asList(
            RubyFactoryBotFqns.FACTORY_BOT_DEFINITION_PROXY,
            RubyFactoryGirlFqns.FACTORY_GIRL_DEFINITION_PROXY
    );

    /**
     * A null result means this provider offers no delegate for the holder, which happens for any
     * class other than the two proxies.
     */
    @Nullable
    @Override
    public Symbol getDelegateSymbol(@NotNull Symbol methodMissingHolder, @NotNull Symbol originalSymbol) {
        FQN methodMissingHolderFqn = methodMissingHolder.getFQNWithNesting();
        if (FQNS.contains(methodMissingHolderFqn)) {
            return getFactoryBotDefinitionProxyDelegateSymbol(methodMissingHolder, originalSymbol);
        } else {
            return null;
        }
    }

    @NotNull
    private static Symbol getFactoryBotDefinitionProxyDelegateSymbol(@NotNull Symbol methodMissingHolder, @NotNull Symbol originalSymbol) {
        Project project = originalSymbol.getProject();

        // The project and holder are captured once, but members and traits are looked up again on
        // every processChildren call, so results follow the current factory and trait definitions.
        return new SyntheticMethodMissingSymbol(project, methodMissingHolder) {
            @Override
            public boolean processChildren(@NotNull SymbolPsiProcessor processor, @Nullable PsiElement invocationPoint) {
                // The instance symbol is null when there is no enclosing block call or no matching
                // factory; attributes are then skipped and only traits are offered.
                Symbol instanceSymbol = getInstanceSymbol(project, invocationPoint);
                if (instanceSymbol != null) {
                    // Only FIELD_READER members of the model instance are offered, each as an
                    // entity symbol with the reader's name and all its declarations at the
                    // invocation point.
                    boolean continueProcessing = SymbolUtil.processMembers(
                            instanceSymbol, Symbol.Filter.byType(Type.FIELD_READER), invocationPoint, member -> {
                                String name = member.getName();
                                // A member without a name is skipped, and returning true keeps the
                                // member walk going.
                                if (name == null) {
                                    return true;
                                }
                                Symbol attributeSymbol = RubyFactoryBotEntitySymbol.forEntity(name, methodMissingHolder, member.getAllDeclarations(invocationPoint));
                                // A null entity symbol is skipped as well; otherwise the
                                // processor's answer decides whether to continue.
                                return attributeSymbol == null || processor.process(attributeSymbol);
                            }
                    );
                    // The false must be passed up out of processChildren, so traits are not
                    // visited after the processor has stopped.
                    if (!continueProcessing) {
                        // stop processing members
                        return false;
                    }
                }
                GlobalSearchScope searchScope;
                // With no invocation point there is no resolve scope, so traits are searched in
                // allScope, which covers the whole project and its libraries.
                if (invocationPoint != null) {
                    searchScope = invocationPoint.getResolveScope();
                } else {
                    searchScope = GlobalSearchScope.allScope(project);
                }
                // Traits arrive grouped by name, and all traits sharing a name become one symbol;
                // for example, two traits named admin give one entity that carries both traits'
                // declarations.
                return RubyFactoryBotModelUtil.processTraitsByName(project, searchScope, (name, traits) -> {
                    // The trait walk can be long, so cancellation is checked once per name.
                    ProgressManager.checkCanceled();
                    List<? extends PsiElement> declarations = ContainerUtil.flatten(ContainerUtil.map(traits, RubyFactoryBotModelBase::getDeclarations));
                    Symbol symbol = RubyFactoryBotEntitySymbol.forEntity(name, methodMissingHolder, declarations);
                    return symbol == null || processor.process(symbol);
                });
            }
        };
    }

    /**
     * The chain goes from the enclosing block call to its factory name, then to the factory in the
     * invocation point's resolve scope, then to that factory's instance symbol; any empty step
     * yields null.
     */
    @Nullable
    private static Symbol getInstanceSymbol(@NotNull Project project, @Nullable PsiElement invocationPoint) {
        return Optional.ofNullable(RubyPsiUtil.getContainingRBlockCall(invocationPoint))
                .map(RubyFactoryBotModelCallType::getName)
                .map(name -> RubyFactoryBotFactory.findByName(project, invocationPoint.getResolveScope(), name))
                .map(RubyFactoryBotFactory::getInstanceSymbol)
                .orElse(null);
    }
}
