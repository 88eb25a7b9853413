/*
 * Infers Ruby types for Rails code in three ways. Symbols are mapped to Rails-specific types such
 * as string inquirers, ActiveResource, ActiveRecord, mailer and application types. Command-like
 * expressions get a type through a pipeline: the method's short name must be in a name set, the
 * receiver or self context must be an ActiveRecord model, and the resolved method must belong to
 * one of the expected modules before a per-category function builds the type. Parameters of
 * with_options blocks are also typed, and getModelContextSymbol supplies the model symbol that the
 * expression pipeline relies on.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordAssociationSymbol;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.RailsActiveRecordRelationSymbol;
import org.jetbrains.plugins.ruby.rails.model.ActiveRecordModel;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RailsTypeProvider implements RubyTypeProvider {
  public static final String ACTIVE_RECORD_PERSISTENCE_CLASS_METHODS = "ActiveRecord::Persistence::ClassMethods";
  public static final String ACTIVE_RECORD_RELATION = "ActiveRecord::Relation";
  public static final String ACTIVE_RECORD_SCOPING = "ActiveRecord::Scoping::Named::ClassMethods";
  public static final String ACTIVE_RECORD_QUERYING = "ActiveRecord::Querying";
  public static final String ACTIVE_RECORD_ASSOCIATIONS_COLLECTION_PROXY = "ActiveRecord::Associations::CollectionProxy";
  public static final String ACTIVE_RECORD_QUERY_METHODS = "ActiveRecord::QueryMethods";
  public static final String ACTIVE_RECORD_QUERY_METHODS_WHERE_CHAIN = "ActiveRecord::QueryMethods::WhereChain";
  public static final String ACTIVE_RECORD_CORE_CLASS_METHODS = "ActiveRecord::Core::ClassMethods";
  public static final String ACTIVE_RECORD_DEPRECATED_FINDERS = "ActiveRecord::DeprecatedFinders";
  public static final String ACTIVE_RECORD_FINDER_METHODS = "ActiveRecord::FinderMethods";

  /**
   * Each short-name set below is paired with a module set of full paths; a call only matches when
   * its name is in the first set and its resolved target's caller path is in the second.
   */
  public static final Set<String> ACTIVE_RECORD_FINDERS = Set.of("find", "find_by", "first", "last", "all");
  public static final Set<String> ACTIVE_RECORD_FINDERS_MODULES = Set.of("ApplicationRecord",
                                                                         "ActiveRecord::Base",
                                                                         "ActiveRecord::Base::$$SINGLETON$$",
                                                                         ACTIVE_RECORD_QUERYING,
                                                                         ACTIVE_RECORD_CORE_CLASS_METHODS,
                                                                         ACTIVE_RECORD_DEPRECATED_FINDERS,
                                                                         ACTIVE_RECORD_FINDER_METHODS,
                                                                         ACTIVE_RECORD_ASSOCIATIONS_COLLECTION_PROXY
  );

  /**
   * Calculation names: their result type is built by RailsTypeUtil.getActiveCalculationType from
   * the method name, the command and the model symbol.
   */
  public static final Set<String> ACTIVE_CALCULATIONS = Set.of("average", "count", "maximum", "minimum", "sum", "calculate");
  public static final Set<String> ACTIVE_CALCULATIONS_MODULES = Set.of("ApplicationRecord", "ActiveRecord::Base",
                                                                       "ActiveRecord::Calculations",
                                                                       "ActiveRecord::Calculations::ClassMethods",
                                                                       "ActiveRecord::Querying");

  /**
   * Query-building names whose result is a relation over the model, except for a bare where with
   * no arguments (see getTypeByCommand).
   */
  public static final Set<String> ACTIVE_RELATIONS = Set.of(
    "annotate",
    "where", "having", "select", "group", "order",
    "limit", "offset", "joins", "includes", "lock", "readonly", "from");
  public static final Set<String> ACTIVE_RELATIONS_MODULES = Set.of(
    "ApplicationRecord",
    "ActiveRecord::Base", ACTIVE_RECORD_RELATION,
    ACTIVE_RECORD_QUERYING, ACTIVE_RECORD_QUERY_METHODS, ACTIVE_RECORD_CORE_CLASS_METHODS,
    ACTIVE_RECORD_ASSOCIATIONS_COLLECTION_PROXY
  );

  /**
   * Names whose result is an instance of the model itself, e.g. User.create gives the User type.
   */
  private static final Set<String> ACTIVE_RECORD_CONSTRUCTORS = Set.of("build", "create", "create!", "find_or_create_by",
                                                                       "find_or_create_by!", "find_or_initialize_by", "new");
  private static final Set<String> ACTIVE_RECORD_CONSTRUCTOR_MODULES = Set.of(
    ACTIVE_RECORD_RELATION, ACTIVE_RECORD_QUERYING,
    "ActiveRecord::Associations::Association", "ActiveRecord::Associations::CollectionAssociation",
    ACTIVE_RECORD_ASSOCIATIONS_COLLECTION_PROXY, "ActiveRecord::Inheritance::ClassMethods", ACTIVE_RECORD_QUERY_METHODS,
    ACTIVE_RECORD_PERSISTENCE_CLASS_METHODS
  );

  /**
   * "all" also appears in ACTIVE_RECORD_FINDERS, but getTypeByCommand checks this scoping set
   * first, so all always yields a relation type when its module matches.
   */
  public static final Set<String> ACTIVE_SCOPINGS = new HashSet<>(Collections.singletonList("all"));
  public static final Set<String> ACTIVE_SCOPING_MODULES = Set.of(
    ACTIVE_RECORD_SCOPING,
    ACTIVE_RECORD_DEPRECATED_FINDERS
  );

  /**
   * Text suffix used as a cheap filter before resolving; the resolved symbol must then equal
   * OBJECT_WITH_OPTIONS.
   */
  private static final String WITH_OPTIONS = "with_options";
  private static final String OBJECT_WITH_OPTIONS = "Object.with_options";


  /**
   * Tries the builders in a fixed order and returns the first non-null result, so an earlier match
   * shadows a later one.
   */
  @Nullable
  @Override
  public RType createTypeBySymbol(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    RType inquirerType = RailsTypeUtil.createStringInquirerType(symbol);
    if (inquirerType != null) return inquirerType;

    RType activeResourceType = RailsTypeUtil.createActiveResourceType(symbol);
    if (activeResourceType != null) return activeResourceType;

    // The string inquirer and ActiveResource checks above run even for module-less symbols; every
    // later builder needs a module.
    if (symbol.getModule() == null) return null;

    RType activeRecordType = ActiveRecordType.createActiveRecordType(symbol);
    if (activeRecordType != null) return activeRecordType;


    RType actionMailerType = RailsTypeUtil.createActionMailerType(symbol);
    if (actionMailerType != null) return actionMailerType;

    // Fallback for any symbol inside a Rails app: an application type named by the symbol's full
    // nested path.
    RailsApp app = RailsApp.fromModule(symbol.getModule());
    if (app != null) {
      return RailsTypeUtil.createApplicationType(app.getProject(), app.getProjectName(), symbol.getFQNWithNesting().getFullPath());
    }
    return null;
  }

  /**
   * Returns null for expressions outside a Rails application.
   */
  public RType createTypeByRExpression(@NotNull final RExpression expression) {
    RailsApp app = RailsApp.fromPsiElement(expression);

    if (app == null) {
      return null;
    }
    return createTypeForCommand(expression, app);
  }

  /**
   * Determines the type of a command-like expression (identifier, call, dot or constant reference)
   * within the given Rails application.
   */
  @Nullable
  private static RType createTypeForCommand(@NotNull final RExpression expression, @NotNull final RailsApp app) {
    // Identifiers that are parameters or local variables are values, not method calls, so they get
    // no command type here.
    if (expression instanceof RIdentifier && !((RIdentifier)expression).isParameterDeclaration() &&
        !((RIdentifier)expression).isLocalVariable()) {
      return getTypeByCommand((RIdentifier)expression, null);
    }
    else if (expression instanceof RFid) {
      return getTypeByCommand(expression, null);
    }
    else {
      Project project = expression.getProject();
      // For calls, the command is either a bare name or a reference whose right-hand value is a
      // name; the arguments are passed on so a bare where can be told apart from where(...).
      if (expression instanceof RCall) {
        PsiElement command = ((RCall)expression).getPsiCommand();
        if (command instanceof RIdentifier || command instanceof RFid) {
          return getTypeByCommand((RExpression)command, ((RCall)expression).getArguments());
        }
        else if (command instanceof RReference) {
          RPsiElement value = ((RReference)command).getValue();
          if (value instanceof RIdentifier || value instanceof RFid) {
            return getTypeByCommand((RExpression)value, ((RCall)expression).getArguments());
          }
        }
      }
      // A dot reference without a call, e.g. User.all, is typed by its right-hand name with null
      // arguments.
      if (expression instanceof RDotReference) {
        RPsiElement value = ((RDotReference)expression).getValue();
        if (value instanceof RIdentifier || value instanceof RFid) {
          return getTypeByCommand((RExpression)value, null);
        }
      }
      // Constant paths such as A::B or ::B become an application type named by the expression's
      // raw text.
      if (expression instanceof RColonReference || expression instanceof RTopConstReference) {
        String projectName = app.getProjectName();
        String typeName = expression.getText();
        return RailsTypeUtil.createApplicationType(project, projectName, typeName);
      }
    }
    return null;
  }

  @Nullable
  private static RType getTypeByCommand(@NotNull final RExpression command, @Nullable final List<RPsiElement> arguments) {
    String methodName = command.getName();
    if (methodName == null) return null;

    // Categories are tried in order: scoping, calculations, relations, constructors, then
    // where.not; the first non-empty type wins.
    RType type = getType(command, methodName, ACTIVE_SCOPINGS, ACTIVE_SCOPING_MODULES,
                         (NullableFunction<Symbol, RType>)
                           container -> RailsTypeUtil.createActiveRecordRelationType(container, command));
    if (RTypeUtilCore.isNotEmpty(type)) return type;

    type = getType(command, methodName, ACTIVE_CALCULATIONS, ACTIVE_CALCULATIONS_MODULES,
                   (NullableFunction<Symbol, RType>)
                     container -> RailsTypeUtil.getActiveCalculationType(methodName, command, container));
    if (RTypeUtilCore.isNotEmpty(type)) return type;

    type = getType(command, methodName, ACTIVE_RELATIONS, ACTIVE_RELATIONS_MODULES,
                   container -> {
                     // ContainerUtil.isEmpty is true for null as well as for an empty list, so
                     // both User.where (a dot reference, arguments null) and User.where() yield
                     // WhereChain, which is what the not branch below expects.
                     if (methodName.equals("where") && ContainerUtil.isEmpty(arguments)) {
                       return RTypeFactory.createTypeByFQN(container.getProject(), ACTIVE_RECORD_QUERY_METHODS_WHERE_CHAIN);
                     }
                     return RailsTypeUtil.createActiveRecordRelationType(container, command);
                   });
    if (RTypeUtilCore.isNotEmpty(type)) return type;

    // The resolved model symbol itself becomes the type, so a constructor returns a model instance
    // type.
    type = getType(command, methodName, ACTIVE_RECORD_CONSTRUCTORS, ACTIVE_RECORD_CONSTRUCTOR_MODULES,
                   container -> RTypeFactory.createTypeBySymbol(container));
    if (RTypeUtilCore.isNotEmpty(type)) return type;

    // not is typed only as where.not(...): the reference whose right part is not must have a
    // receiver that resolves as a relation-module where.
    if (methodName.equals("not")) {
      RPsiElement receiver =
        ObjectUtils.doIfNotNull(RReferenceNavigator.getReferenceByRightPart(command),
                                reference -> reference.getReceiver());
      if (receiver instanceof RExpression) {
        type = getType((RExpression)receiver, receiver.getName(), Collections.singleton("where"), ACTIVE_RELATIONS_MODULES,
                       container -> RailsTypeUtil.createActiveRecordRelationType(container, command));
        if (type != null) {
          // The receiver's own type must also have WhereChain as its birth symbol, which rules out
          // not called on other objects that happen to follow a where.
          RType selfType = command instanceof RPossibleCall ? RTypeUtil.getTypeForReceiver((RPossibleCall)command)
                                                            : RTypeUtil.getTypeForSelf(command);

          Symbol selfSymbol = RTypeUtilCore.getBirthTypeSymbol(selfType);
          if (selfSymbol != null && FQN.same(selfSymbol.getFQNWithNesting(), ACTIVE_RECORD_QUERY_METHODS_WHERE_CHAIN)
          ) {
            return type;
          }
        }
      }
    }

    return null;
  }

  /**
   * The computable receives the model symbol from the self or receiver context, not the resolved
   * method symbol; the resolve only confirms where the method comes from.
   */
  @Nullable
  private static RType getType(@NotNull RExpression expression,
                               @Nullable String methodName,
                               Set<String> shortNames,
                               Set<String> moduleNames,
                               Function<Symbol, RType> computable) {

    if (methodName == null) return null;

    if (shortNames.contains(methodName)) {
      Symbol modelSymbol = getModelContextSymbol(expression);
      if (!ActiveRecordModel.isActiveRecordClass(modelSymbol)) return null;

      // When the expression is the right part of a reference, e.g. where in User.where, the whole
      // reference is resolved so the receiver takes part in resolution.
      RReference reference = RReferenceNavigator.getReferenceByRightPart(expression);
      if (reference != null)
        return createIfResolveTargetCorrect(moduleNames, computable, modelSymbol, reference.getReference());

      // A local variable named like a query method, e.g. count = 0, shadows the method and must
      // not be typed as a call.
      if (expression instanceof RIdentifier && ((RIdentifier)expression).isLocalVariable()) return null;
      return createIfResolveTargetCorrect(moduleNames, computable, modelSymbol, expression.getReference());
    }
    return null;
  }

  /**
   * Resolves the reference with caching and compares the full path of the resolved symbol's nested
   * caller FQN against moduleNames. For example, a where whose caller path is
   * ActiveRecord::QueryMethods passes for ACTIVE_RELATIONS_MODULES, and the computable then runs
   * on selfSymbol. Any other path, or a failed resolve, gives null.
   */
  @Nullable
  private static RType createIfResolveTargetCorrect(@NotNull Set<String> moduleNames,
                                                    @NotNull Function<Symbol, RType> computable,
                                                    @NotNull Symbol selfSymbol,
                                                    @Nullable PsiReference reference) {
    Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(reference);
    if (symbol != null) {
      String moduleName = symbol.getFQNWithNesting().getCallerFQN().getFullPath();
      if (moduleNames.contains(moduleName)) {
        return computable.fun(selfSymbol);
      }
    }
    return null;
  }

  /**
   * Types the parameter of a with_options block: with an explicit receiver, the parameter has the
   * receiver's type; without one, it has the type of self in the block's scope context. Any other
   * block gives null.
   */
  @Override
  public RType getBlockParameterType(final RPsiElement parameter, final RPsiElement scope) {
    // with_options implementation
    if (scope instanceof RBlockCall) {
      RPsiElement callElement = ((RBlockCall)scope).getCall();
      // Block calls without arguments may have a non-RCall call element, which then serves as the
      // command itself.
      PsiElement psiCommand = callElement instanceof RCall ? ((RCall)callElement).getPsiCommand() : callElement;

      String commandName = psiCommand.getText();
      // Text such as options.with_options passes this suffix check; resolving to
      // Object.with_options is what confirms the match.
      if (commandName.endsWith(WITH_OPTIONS)) {
        Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(psiCommand.getReference());
        if (symbol != null && FQN.same(symbol.getFQNWithNesting(), OBJECT_WITH_OPTIONS)) {
          RPsiElement receiver = psiCommand instanceof RReference ? ((RReference)psiCommand).getReceiver() : null;
          if (receiver instanceof RExpression) {
            return RTypeUtil.getType(receiver);
          }
          else {
            // Without a receiver, the block runs against the enclosing scope's self, so that
            // scope's symbol is required; if it cannot be found, no type is given.
            Symbol containerSymbol = SymbolUtil.getScopeContextWithCaching(scope);
            if (containerSymbol == null) return null;

            return RTypeUtil.getTypeForSelf(scope, containerSymbol);
          }
        }
      }
    }

    return null;
  }

  /**
   * For possible calls the receiver type is used, e.g. User in User.where; for other expressions
   * the self type is used, e.g. a bare where inside a model's class body.
   */
  @Nullable
  public static Symbol getModelContextSymbol(@NotNull RExpression expression) {
    if (expression instanceof RPossibleCall) {
      return getModelContextSymbol(RTypeUtil.getTypeForReceiver((RPossibleCall)expression));
    }
    else {
      return getModelContextSymbol(RTypeUtil.getTypeForSelf(expression));
    }
  }

  /**
   * Unwraps the birth symbol of a type down to a model class. Relation and association symbols are
   * first replaced by their model symbol, and a singleton class is then replaced by its origin. So
   * User.where(...).where(...) and User.where both lead back to the User class. The result is null
   * when the type has no birth symbol.
   */
  @Nullable
  public static Symbol getModelContextSymbol(@NotNull RType type) {
    Symbol selfSymbol = RTypeUtilCore.getBirthTypeSymbol(type);
    if (selfSymbol instanceof RailsActiveRecordRelationSymbol) {
      selfSymbol = ((RailsActiveRecordRelationSymbol)selfSymbol).getModelSymbol();
    }
    else if (selfSymbol instanceof RailsActiveRecordAssociationSymbol) {
      selfSymbol = ((RailsActiveRecordAssociationSymbol)selfSymbol).getModelSymbol();
    }
    // This check runs after the relation and association unwrap, so a model symbol obtained from
    // them is also reduced to its origin when it is a singleton class.
    if (selfSymbol instanceof SingletonClassSymbol) {
      selfSymbol = ((SingletonClassSymbol)selfSymbol).getOriginSymbol();
    }
    return selfSymbol;
  }
}
