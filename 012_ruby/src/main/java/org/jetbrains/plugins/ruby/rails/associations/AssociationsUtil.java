package org.jetbrains.plugins.ruby.rails.associations;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.CommonProcessors;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.mongoid.MongoidCallTypeProvider;
import org.jetbrains.plugins.ruby.rails.InflectorService;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.rails.lang.psi.stubs.indexes.RailsPolymorphicAssociationRefereeIndex;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyClassModuleNameIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyInheritanceIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Utility methods for associations processing.
 * There are some important definitions to remember while processing associations.
 * <p>
 * <strong>Name</strong> means name of association, for example :article in "has_one :article".
 * <strong>Source</strong> means name of association on related side, e.g. "article" in "has_one :post, source: :article".
 * For direct associations like has_one, has_many Source is the same as Name (because their relations are direct) excepts
 * polymorphic relations e.g. "has_many :comments, as: :commentable" where source for :comments is :commentable.
 * <strong>ClassNameFqn</strong> represents common or conventional class name for resolved model.
 * In example above ClassNameFqn for has_one association is Post. If there is "class_name: Article" ClassName is also Article.
 * <strong>SourceTypeFqn</strong> represents common or conventional source class name for through or polymorphic association.
 * In example above it means that SourceTypeFqn is "Commentable" for association "has_many :comments, as: :commentable".
 * <strong>Through</strong> denotes middle model in rollover has_one relation.
 * E.g. in "has_one :magazine, through: :posts, source: :article" through is :posts and source is :article.
 */
public final class AssociationsUtil {

    private AssociationsUtil() {
    }

    /**
     * Finds call to denoted association in given model
     *
     * @param modelSymbol model symbol
     * @param name        association name (without colon)
     * @return call to denoted association, or null if not found
     */
    @Nullable
    public static RCall findAssociation(@NotNull final Symbol modelSymbol,
                                        @NotNull final String name,
                                        @Nullable final PsiElement invocationPoint) {
        // Stops at the first association with the given name; later declarations of the same name
        // are ignored.
        final CommonProcessors.FindFirstProcessor<RCall> finder = new CommonProcessors.FindFirstProcessor<>();

        processAssociations(modelSymbol, name, invocationPoint, finder);

        return finder.getFoundValue();
    }

    /**
     * @param modelSymbol     model symbol
     * @param name            association name (without colon)
     * @param invocationPoint context position (use it to determine active module)
     * @return collection of resolved models
     */
    @NotNull
    public static Set<RClass> findAndResolveAssociation(@NotNull final Symbol modelSymbol,
                                                        @NotNull final String name,
                                                        @Nullable final PsiElement invocationPoint) {
        final RCall association = findAssociation(modelSymbol, name, invocationPoint);

        // A missing association yields an empty set, never null.
        return association == null ? Collections.emptySet() : resolveToModels(association);
    }

    /**
     * Resolve association call to model and returns *first* matches.
     *
     * @param association association call
     * @return related model class
     */
    @Nullable
    public static RClass resolveToModel(@NotNull final RCall association) {
        // Returns null when nothing resolves; with several candidates, which one is first depends
        // on the set's iteration order.
        return ContainerUtil.getFirstItem(resolveToModels(association));
    }

    /**
     * Resolve association call to model and returns matched models collection
     * <p>
     * WARNING: returned models are unchecked and may not be subclasses of ActiveRecord:Base or Mongoid:Document
     *
     * @param association association call
     * @return collection of related model classes, or empty set if nothing found.
     */
    @NotNull
    public static Set<RClass> resolveToModels(@NotNull final RCall association) {
        // Without a module or an available inflector, naming conventions cannot be applied, so
        // nothing is resolved rather than guessing.
        final Module module = ModuleUtilCore.findModuleForPsiElement(association);
        if (module == null) {
            return Collections.emptySet();
        }

        final InflectorService inflector = InflectorService.getInstance(module);
        if (inflector == null || !inflector.isInflectorAvailable()) {
            return Collections.emptySet();
        }

        // A fresh visited set per top-level resolve keeps separate queries from blocking each
        // other.
        return resolveToModelsImpl(module, association, new HashSet<>());
    }


    /**
     * Invokes processor for each association in specified model until processor returns false.
     *
     * @param modelSymbol     containing model to search in
     * @param invocationPoint context element for resolve scope
     * @param processor       queries processor, should return true if process should continue
     * @return true if all associations successfully processed, false otherwise
     */
    public static boolean processAssociations(@NotNull final Symbol modelSymbol,
                                              @Nullable final PsiElement invocationPoint,
                                              @NotNull final Processor<? super RCall> processor) {
        return processAssociations(modelSymbol, null, invocationPoint, processor);
    }

    /**
     * Invokes processor for association with specified name until processor returns false.
     *
     * @param modelSymbol     containing model to search in
     * @param name            association name (without colon)
     * @param invocationPoint context element for resolve scope
     * @param processor       queries processor, should return true if process should continue
     * @return true if all associations successfully processed, false otherwise
     */
    public static boolean processAssociations(@NotNull final Symbol modelSymbol,
                                              @Nullable final String name,
                                              @Nullable final PsiElement invocationPoint,
                                              @NotNull final Processor<? super RCall> processor) {
        // Wrapping in a unique processor keeps the same call from reaching the caller twice when
        // the symbol hierarchy exposes it through several paths.
        final CommonProcessors.UniqueProcessor<? super RCall> uniqueProcessor = new CommonProcessors.UniqueProcessor<>(processor);

        return SymbolHierarchy.processSymbolChildren(modelSymbol, new SymbolProcessor() {
            @Override
            public boolean process(@NotNull final Symbol symbol) {
                // Hierarchies can be large, so the walk stays cancellable on every symbol.
                ProgressManager.checkCanceled();

                // Association symbols are fake elements for call arguments; only those whose
                // owning call is an association call are passed on.
                final RCall call = ArgumentFakePsiElement.getCallByArgument(symbol.getPsiElement());
                if (call != null && call.getCallType() instanceof AssociationCallType) {
                    if (!uniqueProcessor.process(call)) {
                        return false;
                    }
                }

                return true;
            }

            @Nullable
            @Override
            public String getName() {
                return name;
            }

            @Nullable
            @Override
            public PsiElement getInvocationPoint() {
                return invocationPoint;
            }
        });
    }

    /**
     * Resolves model, related with specified association call
     *
     * @param visited set of analyzed associations to prevent recursion
     * @return set of related model classes
     */
    @NotNull
    private static Set<RClass> resolveToModelsImpl(@NotNull final Module module,
                                                   @NotNull final RCall association,
                                                   @NotNull final Set<RCall> visited) {
        // The visited set is shared across the whole through-chain, so a cycle of through
        // associations (A through B, B through A) ends here with an empty set instead of recursing
        // forever.
        if (!visited.add(association)) {
            return Collections.emptySet();
        }

        final String associationName = AssociationCallType.getName(association);
        final AssociationType associationType = getAssociationType(association);
        if (associationName == null) {
            return Collections.emptySet();
        }

        final FQN classNameFqn = AssociationCallType.getClassNameFqn(association);
        // An explicit class_name wins over every other rule, including :through and polymorphism,
        // and resolves to at most one model.
        if (classNameFqn != FQN.INVALID) {
            return ContainerUtil.createMaybeSingletonSet(findModel(classNameFqn, module, association));
        }

        // Source type is checked before :through, so a through association with source_type
        // resolves straight to that class without walking the chain.
        final FQN sourceTypeFqn = AssociationCallType.getSourceTypeFqn(association);
        if (sourceTypeFqn != FQN.INVALID) {
            return ContainerUtil.createMaybeSingletonSet(findModel(sourceTypeFqn, module, association));
        }

        // for through-association find connecting relation by through name
        final String through = AssociationCallType.getThrough(association);
        if (through != null) {
            // Only association types whose allowsThrough is true may follow :through; for others
            // the option is ignored and nothing is resolved rather than falling back to the
            // default name.
            if (!associationType.allowsThrough()) {
                // skip associations having :through options but not allowed to hold it
                return Collections.emptySet();
            }

            final String source = AssociationCallType.getSource(association);
            // When no :source option is given, the association's own name is looked up on the
            // through model, e.g. "has_many :tags, through: :taggings" searches Tagging for :tags
            // or :tag.
            return resolveThrough(module, association, through, ObjectUtils.coalesce(source, associationName), visited);
        }

        // A polymorphic belongs_to has no single target: every class that declares the matching
        // "as:" association is a candidate, and a module holding that declaration contributes
        // every class found for it in the inheritance index.
        if (associationType == AssociationType.BELONGS_TO && AssociationCallType.isPolymorphic(association)) {
            // build list of includers (resolved models) to process
            final Project project = module.getProject();
            final GlobalSearchScope searchScope = association.getResolveScope();

            return RailsPolymorphicAssociationRefereeIndex.getInstance()
                    .getElements(project, searchScope, associationName).stream()
                    .map(RubyPsiUtilCore::getContainingRClassOrModule)
                    .flatMap(object -> {
                        if (object instanceof RClass) {
                            return Stream.of((RClass) object);
                        } else if (object instanceof RModule) {
                            return RubyInheritanceIndex.getInstance()
                                    .getElements(project, searchScope, object.getFQNWithNesting()).stream()
                                    .map(RubyPsiUtil::getContainingRClass)
                                    .filter(Objects::nonNull);
                        }
                        // Returning null from the flatMap function is allowed by Stream and acts
                        // as an empty stream, so containers that are neither class nor module are
                        // dropped.
                        return null;
                    })
                    .collect(Collectors.toSet());

        }

        // take default model name

        final FQN name = isSingularAssociation(association)
                ? FQN.of(NamingConventions.toCamelCase(associationName, module))
                : classify(module, associationName);

        if (name != FQN.INVALID) {
            return ContainerUtil.createMaybeSingletonSet(findModel(name, module, association));
        }

        return Collections.emptySet();
    }

    /**
     * Returns singular variant of given {@code name}.
     *
     * @param module module instance
     * @param name   name to singularize
     * @return singularized name.
     */
    @Nullable
    public static String singularize(@NotNull final Module module, @NotNull final String name) {
        final InflectorService service = InflectorService.getInstance(module);
        // Returns null when no inflector service is available, so callers must handle a missing
        // result.
        return service == null || !service.isInflectorAvailable() ? null : service.singularize(name);
    }

    /**
     * Returns plural variant of given {@code name}.
     *
     * @param module module instance
     * @param name   name to pluralize
     * @return pluralized name.
     */
    @Nullable
    public static String pluralize(@NotNull final Module module, @NotNull final String name) {
        final InflectorService service = InflectorService.getInstance(module);
        return service == null || !service.isInflectorAvailable() ? null : service.pluralize(name);
    }

    /**
     * Infers model type by association naming, e.g. "posts" can be inferred as "Post"
     *
     * @param module module
     * @param name   includer name
     * @return resolved FQN
     */
    @NotNull
    public static FQN classify(@NotNull final Module module,
                               @NotNull final String name) {
        final InflectorService service = InflectorService.getInstance(module);
        return service == null || !service.isInflectorAvailable() ? FQN.INVALID : FQN.ofNullable(service.classify(name));
    }

    @NotNull
    private static Set<RClass> resolveThrough(@NotNull final Module module,
                                              @NotNull final RCall resolvee,
                                              @NotNull final String through,
                                              @NotNull final String source,
                                              @NotNull final Set<RCall> visited) {
        return findThroughModels(module, resolvee, through, visited).stream()
                .flatMap(model -> findAndResolve(module, resolvee, model, source, visited).stream())
                .collect(Collectors.toSet());
    }

    @NotNull
    public static Set<RClass> findThroughModels(@NotNull final Module module,
                                                @NotNull final RCall resolvee,
                                                @NotNull final String through,
                                                @NotNull final Set<RCall> visited) {
        // The through association is searched in the class containing the resolvee; a call outside
        // any class yields no models.
        final RClass owner = RubyPsiUtil.getContainingRClass(resolvee);
        return owner != null ? findAndResolve(module, resolvee, owner, through, visited) : Collections.emptySet();
    }

    @Nullable
    public static RClass findModel(@NotNull final FQN modelFqn,
                                   @NotNull final Module module,
                                   @NotNull final PsiElement invocationPoint) {
        final Project project = module.getProject();

        // A qualified name such as "Admin::User" is looked up by its full path so the namespace is
        // respected; an unqualified name falls back to a short-name index search in the invocation
        // point's resolve scope.
        if (modelFqn.getCallerFQN() != FQN.INVALID) {
            // take namespaces into account
            final RClass clazz = ObjectUtils.tryCast(RubyFQNUtil.findContainerByFQN(project, SymbolUtil.getClassTypes(), modelFqn, null), RClass.class);
            // Both paths accept only ActiveRecord classes; any other class, or none, yields null.
            return ActiveRecordModel.isActiveRecordClass(clazz) ? clazz : null;
        }

        // The index lookup needs read access, so it runs inside a read action; the first matching
        // class is returned.
        return ReadAction.compute(() -> {
            return (RClass) RubyClassModuleNameIndex.getInstance().findElement(project,
                                                                               invocationPoint.getResolveScope(),
                           modelFqn.getShortName(),
                           it -> it instanceof RClass
                                 && ActiveRecordModel.isActiveRecordClass((RClass)it));
        });
    }

    @NotNull
    private static Set<RClass> findAndResolve(@NotNull final Module module,
                                              @NotNull final RCall resolvee,
                                              @NotNull final RClass clazz,
                                              @NotNull final String associationName,
                                              @NotNull final Set<RCall> visited) {
        final Symbol modelSymbol = SymbolUtil.getSymbolByContainer(clazz);
        if (modelSymbol == null) {
            return Collections.emptySet();
        }

        // find an association in the given class that matches the resolvee and the association name
        final CommonProcessors.FindProcessor<RCall> finder = new CommonProcessors.FindProcessor<RCall>() {
            @Override
            protected boolean accept(@NotNull final RCall call) {
                return isMatchingAssociationCall(module, resolvee, associationName, call);
            }
        };

        // The resolvee is passed as invocation point, so the association search uses the
        // resolvee's scope rather than the class being searched.
        processAssociations(modelSymbol, resolvee, finder);

        final RCall candidate = finder.getFoundValue();
        // Only the first matching association is followed, and the shared visited set is passed on
        // to stop cycles.
        return candidate != null ? resolveToModelsImpl(module, candidate, visited) : Collections.emptySet();
    }

    /**
     * Return true if candidate association call is related with resolvee.
     *
     * @param candidate finder call candidate
     * @param source    denoted association source value.
     * @return true if association call should be accepted.
     */
    public static boolean isMatchingAssociationCall(@NotNull final Module module,
                                                    @NotNull final RCall resolvee,
                                                    @NotNull final String source,
                                                    @NotNull final RCall candidate) {
        final RubyCallType<?> resolveeCallType = resolvee.getCallType();
        final RubyCallType<?> candidateCallType = candidate.getCallType();

        // do not allow processing *_to_many and *_to_one associations at same time
        if ((candidateCallType != resolveeCallType) && candidateCallType != RailsCallTypeProvider.BELONGS_TO_CALL) {
            return false;
        }

        boolean result = Comparing.strEqual(source, AssociationCallType.getName(candidate));

        // For has_many, a through source is usually plural while the matching association on the
        // middle model may be singular, so "articles" also matches a belongs_to or has_one named
        // "article"; a failed inflector gives null and simply never matches.
        result |= resolveeCallType == RailsCallTypeProvider.HAS_MANY_CALL
                && Comparing.strEqual(singularize(module, source), AssociationCallType.getName(candidate));

        return result;
    }

    /**
     * Returns false for *_to_many_* associations, true otherwise
     */
    public static boolean isSingularAssociation(@NotNull final RCall association) {
        return getAssociationType(association).isSingular();
    }

    /**
     * @param call call instance
     * @return resolved association type, or UNDEFINED for non-association calls
     */
    @NotNull
    public static AssociationType getAssociationType(@NotNull final RCall call) {
        final RubyCallType<?> type = call.getCallType();

        if (type == RailsCallTypeProvider.HAS_ONE_CALL) {
            return AssociationType.HAS_ONE;
        } else if (type == RailsCallTypeProvider.BELONGS_TO_CALL) {
            return AssociationType.BELONGS_TO;
        } else if (type == RailsCallTypeProvider.HAS_AND_BELONGS_TO_MANY_CALL) {
            return AssociationType.HAS_AND_BELONGS_TO_MANY;
        } else if (type == RailsCallTypeProvider.HAS_MANY_CALL) {
            return AssociationType.HAS_MANY;
        } else if (type == MongoidCallTypeProvider.EMBEDS_MANY) {
            return AssociationType.EMBEDS_MANY;
        } else if (type == MongoidCallTypeProvider.EMBEDS_ONE) {
            return AssociationType.EMBEDS_ONE;
        } else if (type == MongoidCallTypeProvider.EMBEDDED_IN) {
            return AssociationType.EMBEDDED_IN;
        }

        // Calls not listed above, including other association call types, fall into UNDEFINED.
        return AssociationType.UNDEFINED;
    }

    /**
     * Returns the name argument (first argument) of specified association call.
     *
     * @param association call instance
     * @return name RPsiElement instance.
     */
    @Nullable
    public static RPsiElement getAssociationNameElement(@NotNull final RCall association) {
        // The first argument is the association name symbol, e.g. :article in "has_one :article";
        // non-association calls give null.
        if (association.getCallType() instanceof AssociationCallType) {
            return ContainerUtil.getFirstItem(association.getArguments());
        }

        return null;
    }

    /**
     * @return true if element is a call to association type
     */
    public static boolean isAssociationCall(@Nullable final PsiElement element) {
        return (element instanceof RCall) && (((RCall)element).getCallType() instanceof AssociationCallType);
    }
}
