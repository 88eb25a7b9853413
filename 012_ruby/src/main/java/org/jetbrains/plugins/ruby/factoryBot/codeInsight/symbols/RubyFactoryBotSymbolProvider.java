/*
 * Gives FactoryBot and FactoryGirl syntax methods concrete return types. findSymbol first rejects
 * any name whose short name is not one of the known methods, and any invocation point that is not
 * an RCall. It then looks up the real method symbol and sorts it by its full FQN into one of four
 * groups: attributes_for gives a hash, its list and pair forms give an array of hashes, build,
 * build_stubbed and create give the factory's model instance, and their list and pair forms give
 * an array of instances. The found symbol is wrapped so it keeps its PSI, name, kind, parent and
 * icon but reports the chosen type. The instance type comes from the factory named by the call's
 * first argument.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.fqn.RubyFactoryBotFqns;
import org.jetbrains.plugins.ruby.factoryBot.model.RubyFactoryBotFactory;
import org.jetbrains.plugins.ruby.factoryGirl.codeInsight.symbols.fqn.RubyFactoryGirlFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedPsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Provides typed symbols for FactoryBot syntax methods such as build, create and attributes_for
 *
 * @see FQN
 */
public final class RubyFactoryBotSymbolProvider implements RubySymbolProvider {
    /**
     * These methods return a single attributes hash.
     */
    private static final List<FQN> HASH_FQNS = Arrays.asList(
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_ATTRIBUTES_FOR);
    /**
     * List and pair forms alike are typed as an array of hashes; a pair is not given a fixed
     * length.
     */
    private static final List<FQN> ARRAY_OF_HASH_FQNS = Arrays.asList(
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR_LIST,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_ATTRIBUTES_FOR_PAIR,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_ATTRIBUTES_FOR_LIST);
    /**
     * These methods return one model instance of the factory named in the call.
     */
    private static final List<FQN> INSTANCE_FQNS = Arrays.asList(
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_CREATE,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_BUILD,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_BUILD_STUBBED,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_CREATE);
    /**
     * List and pair forms alike are typed as an array of model instances.
     */
    private static final List<FQN> ARRAY_OF_INSTANCE_FQNS = Arrays.asList(
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_LIST,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_PAIR,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED_LIST,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_BUILD_STUBBED_PAIR,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_CREATE_LIST,
            RubyFactoryBotFqns.FACTORY_BOT_SYNTAX_METHODS_CREATE_PAIR,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_BUILD_LIST,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_BUILD_STUBBED_LIST,
            RubyFactoryGirlFqns.FACTORY_GIRL_SYNTAX_METHODS_CREATE_LIST);

    /**
     * The union is used only to build the short-name prefilter below; the group lists above do the
     * real classification.
     */
    private static final List<FQN> FQNS = ContainerUtil.concat(HASH_FQNS, ARRAY_OF_HASH_FQNS, INSTANCE_FQNS, ARRAY_OF_INSTANCE_FQNS);
    /**
     * Comparing short names lets unrelated method names be rejected before any hierarchy lookup. A
     * match here still has to pass the full FQN checks, because other classes may have methods
     * with the same short name.
     */
    private static final List<String> FQN_SHORT_NAMES = ContainerUtil.map(FQNS, FQN::getShortName);

    /**
     * Looks up the original symbol by fqn short name and invocation point using
     * {@link SymbolUtil#lookupSymbolInHierarchy(Symbol, String, TypeSet, PsiElement)} and wraps it into a symbol
     * with the type of the corresponding FactoryBot syntax method.
     */
    @Override
    public Symbol findSymbol(@NotNull Symbol anchor, @NotNull FQN fqn, @NotNull TypeSet types, @Nullable PsiElement invocationPoint) {
        // Ignore all fqns not in interested fqn list or psi element other than RCall.
        if (!FQN_SHORT_NAMES.contains(fqn.getShortName()) || !(invocationPoint instanceof RCall)) {
            return null;
        }
        // The lookup starts at the anchor and searches its hierarchy by short name. The FQN of the
        // symbol it finds, not the requested fqn, decides the group.
        Symbol originalSymbol = SymbolUtil.lookupSymbolInHierarchy(anchor, fqn.getShortName(), types, invocationPoint);
        if (originalSymbol == null) {
            return null;
        }
        Project project = anchor.getProject();
        FQN fqnWithNesting = originalSymbol.getFQNWithNesting();
        if (HASH_FQNS.contains(fqnWithNesting)) {
            return createTypedSymbol(originalSymbol, getHashType(project));
        }
        if (ARRAY_OF_HASH_FQNS.contains(fqnWithNesting)) {
            return createTypedSymbol(originalSymbol, RTypeFactory.createArrayType(project, getHashType(project)));
        }
        if (INSTANCE_FQNS.contains(fqnWithNesting)) {
            // The cast holds because invocation points that are not an RCall were rejected at the
            // top.
            RType instanceType = getFactoryInstanceType(project, (RCall) invocationPoint);
            return createTypedSymbol(originalSymbol, instanceType);
        }
        if (ARRAY_OF_INSTANCE_FQNS.contains(fqnWithNesting)) {
            RType instanceType = getFactoryInstanceType(project, (RCall) invocationPoint);
            // For example, a call create_list(:user, 3) is typed as an Array of the user factory's
            // model, and the count argument is not looked at.
            return createTypedSymbol(originalSymbol, RTypeFactory.createArrayType(project, instanceType));
        }
        // The short name matched, but the resolved method belongs to none of the FactoryBot or
        // FactoryGirl groups, so the normal resolution is left alone.
        return null;
    }

    /**
     * Creates typed symbol based on given symbol and type
     *
     * @param originalSymbol Symbol with resolved PsiElement
     * @param type           Explicitly defined type
     */
    @Nullable
    private static Symbol createTypedSymbol(@NotNull Symbol originalSymbol, @NotNull RType type) {
        // Without a PSI element there is nothing to anchor the wrapper to, so findSymbol also
        // returns null in this case.
        if (originalSymbol.getPsiElement() == null) {
            return null;
        }
        // Name, kind and parent are copied from the original, so the wrapper stands in for the
        // same method and only the reported type differs.
        return new TypedPsiElementSymbol<PsiElement>(
                originalSymbol.getPsiElement(),
                originalSymbol.getName(),
                originalSymbol.getType(),
                originalSymbol.getParentSymbol()
        ) {
            @Nullable
            @Override
            public Icon getExplicitIcon() {
                // The icon is forwarded so the method looks the same in completion and navigation.
                return originalSymbol.getExplicitIcon();
            }

            @NotNull
            @Override
            public RType getType(@NotNull Context context) {
                // The context is ignored, and the type fixed in findSymbol is always returned.
                return type;
            }
        };
    }

    /**
     * Creates instance type by factory name of first argument of {@code call}. Basically this is needed to resolve FactoryBot
     * build, build_stubbed and create methods.
     *
     * @param project Lookup project
     * @param call    Call to resolve
     * @return Instance type or {@link REmptyType#INSTANCE}
     */
    @NotNull
    private static RType getFactoryInstanceType(@NotNull Project project, @NotNull RCall call) {
        // The first argument is evaluated as a string or symbol literal, so create(:user) and
        // create("user") both give the factory name "user". An argument that cannot be evaluated
        // this way, such as a variable, leads to the empty type.
        String factoryName = RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(call.getArguments()));
        if (factoryName == null) {
            return REmptyType.INSTANCE;
        }
        // The factory is searched in the call's own resolve scope, so only factories visible from
        // that file count.
        RubyFactoryBotFactory factory = RubyFactoryBotFactory.findByName(project, call.getResolveScope(), factoryName);
        Symbol instanceSymbol = factory.getInstanceSymbol();
        if (instanceSymbol == null) {
            return REmptyType.INSTANCE;
        }
        // The call is typed as an instance of the model that the factory's instance symbol stands
        // for.
        return RSymbolTypeImpl.create(instanceSymbol);
    }

    /**
     * Returns hash type with symbol keys and {@link REmptyType} values, as nothing is known about the types of hash values.
     */
    @NotNull
    private static RType getHashType(@NotNull Project project) {
        // Attribute hashes get Symbol keys and unknown values, because the value types of
        // individual attributes are not inferred.
        return RTypeFactory.createHashType(
                project,
                RTypeFactory.createSymbolType(project),
                REmptyType.INSTANCE
        );
    }
}
