/*
 * Resolves, completes and checks a call argument that names a method of a Ruby class or module.
 * The target container comes from an optional parameter dependency, or else from the nearest class
 * or module enclosing the call. Completion, resolution and the warning all start from that same
 * container through getTargetContainer. Completion walks the class chain up through superclasses
 * and offers instance methods and aliases that pass isValidMethod, stopping before the class named
 * by topParent. Resolution looks the argument's name up in the container and accepts
 * "controller#action" style text; the warning offers a quick fix that creates the missing method.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;

import icons.RubyIcons;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AliasSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.inspections.resolve.CreateRubyMethodFix;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class MethodRefParam extends ParamDefBase {

  /**
   * FQN of base class or module up to which all symbols will be processed.
   */
  @Nullable
  protected String topParent;
  /**
   * Visibility threshold: only PUBLIC narrows what isValidMethod accepts. It is also the
   * visibility given to a method created by the quick fix, and any value other than PRIVATE is
   * named in the warning text.
   */
  protected @NotNull Visibility minAccess;
  /**
   * When set and its value is an RContainer, this overrides the lookup of the enclosing class or
   * module.
   */
  protected @Nullable ParamDependency containerDependency;
  /**
   * Lookup item kind passed to createLookupItem for every completion variant.
   */
  protected @NotNull LookupItemType itemType;

  public MethodRefParam(@Nullable String topParent, @NotNull Visibility minAccess, @NotNull LookupItemType itemType) {
    this(topParent, minAccess, itemType, null);
  }

  public MethodRefParam(@Nullable String topParent, @NotNull Visibility minAccess, @NotNull LookupItemType itemType, @Nullable ParamDependency containerDependency) {
    this.minAccess = minAccess;
    this.itemType = itemType;
    this.containerDependency = containerDependency;
    this.topParent = topParent;
  }

  /**
   * Uses String lookup items and no container dependency.
   */
  public MethodRefParam(@Nullable String topParent, @NotNull Visibility minAccess) {
    this(topParent, minAccess, LookupItemType.String);
  }

  @Override
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
    @InspectionMessage String message = warningInspectionMessage(element);
    return buildResultWithFix(context, message, element);
  }

  /**
   * The fix is offered only when a container is found and the argument text passes
   * TextUtil.isAnyID; otherwise fix stays null and the result is a plain warning.
   */
  protected InspectionResult buildResultWithFix(RubyCallArgumentContext context, @InspectionMessage String message, RPsiElement element) {
    RContainer container = getTargetContainer(context);
    String methodName = elementText(context);
    LocalQuickFix fix = null;
    if (container != null && TextUtil.isAnyID(methodName)) {
      Project project = context.getProject();
      // The new method is created in the target container with minAccess as its visibility,
      // falling back to PROTECTED if that is null.
      fix = new CreateRubyMethodFix(project, null, container, methodName, ContextImpl.INSTANCE, minAccess == null ? Visibility.PROTECTED : minAccess);
    }
    return InspectionResult.createWarningResultWithFix(element, message, fix);
  }

  @InspectionMessage
  protected String warningInspectionMessage(RPsiElement element) {
    // The "up to" clause is added only when topParent is set; otherwise an empty string fills that
    // slot of the message.
    String tnPart = topParent == null ? "" : " " + RBundle.message("inspection.paramdef.method.warning.up.to.part", topParent);

    String message = RBundle.message("inspection.paramdef.method.warning", tnPart, ParamDef.getTextPresentationForPsiElement(element));
    // The access clause is added for every threshold except PRIVATE, since PRIVATE accepts any
    // visibility.
    if (minAccess != Visibility.PRIVATE) {
      message += " " + RBundle.message("inspection.paramdef.access.warning", minAccess.toString());
    }
    return message;
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    RContainer container = getTargetContainer(context);
    if (container != null) {
      processVariantsFromClass(context, container, elementsConsumer, lookupStringFilter);
    }
  }

  @Override
  public final @Nullable PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // The symbol is already filtered by isValidMethod inside resolveReferenceInContainer; returns
    // null when nothing valid is found.
    Symbol symbol = resolveReferenceToSymbol(context);
    return symbol == null ? null : symbol.getPsiElement();
  }

  @Override
  protected PsiElement resolveReferenceForInspectionHook(@NotNull RubyCallArgumentContext context) {
    Symbol methodSymbol = resolveReferenceToSymbol(context);
    return methodSymbol != null && isValidMethod(methodSymbol) ? methodSymbol.getPsiElement() : null;
  }

  /**
   * Returns null if the container has no symbol, or if the method found by name among method-like
   * types fails isValidMethod.
   */
  protected @Nullable Symbol resolveReferenceInContainer(@NotNull String name, @Nullable RContainer container) {
    Symbol symbol = SymbolUtil.getSymbolByContainer(container);
    if (symbol == null) return null;

    Symbol method = SymbolUtil.findMethod(symbol, name, Types.METHODS_LIKE, container);
    return isValidMethod(method) ? method : null;
  }

  protected boolean processVariantsFromClass(RubyCallArgumentContext context,
                                             RContainer container,
                                             @NotNull Consumer<? super LookupElement> elementConsumer,
                                             @NotNull Predicate<String> lookupStringFilter) {
    // Returns false only when the container has no symbol; otherwise it returns true, even if no
    // variant was offered.
    Symbol symbol = SymbolUtil.getSymbolByContainer(container);
    if (symbol == null) return false;
    processMethodsWithInherited(symbol, context.getArgumentElement(), method -> {
      // The name filter runs before an item is built, and items that createLookupItem returns as
      // null are dropped.
      if (method instanceof PsiNamedElement && lookupStringFilter.test(((PsiNamedElement)method).getName())) {
        LookupElement item = createLookupItem(context, ((PsiNamedElement)method).getName(), itemType, getIcon(method));
        if (item != null) elementConsumer.consume(item);
      }
    });
    return true;
  }

  /**
   * Collects all class instance methods and aliases (for attributes too),
   * visiting superclasses and return consumers with PSI elements of methods
   * and aliases.
   *
   */
  protected void processMethodsWithInherited(Symbol symbol, RPsiElement element, @NotNull Consumer<? super PsiElement> elementConsumer) {
    // Holds the names already emitted. Subclasses are visited first, so a subclass method hides an
    // inherited method of the same name, and a method and an alias sharing a name appear once.
    final Set<String> overriddenMethods = new HashSet<>();
    // The walk ends when the symbol is no longer a ClassModuleSymbol backed by an RContainer, for
    // example when getSuperClassSymbol returns null at the top of the chain.
    while ((symbol instanceof ClassModuleSymbol) && symbol.getPsiElement() instanceof RContainer) {
      // The topParent class and everything above it are excluded. For chain A < B < C with
      // topParent B, only the methods of A are offered.
      if (FQN.same(symbol.getFQNWithNesting(), topParent)) return;

      Symbol.processSymbolsByFilter(symbol, Symbol.Filter.byType(Type.INSTANCE_METHOD), element,
                                    method -> {
                                      if (isValidMethod(method)) {
                                        if (overriddenMethods.add(method.getName())) {
                                          elementConsumer.consume(method.getPsiElement());
                                        }
                                      }
                                     });
      // An alias is kept when its target method is valid, but the alias's own name and PSI element
      // are emitted.
      Symbol.processSymbolsByFilter(symbol, Symbol.Filter.byType(Type.ALIAS), element,
                                    alias -> {
                                      Symbol aliased = SymbolUtil.getMethodSymbolByAlias(alias);
                                      if (isValidMethod(aliased)) {
                                        if (overriddenMethods.add(alias.getName())) {
                                          elementConsumer.consume(alias.getPsiElement());
                                        }
                                      }
                                    });
      symbol = ((ClassModuleSymbol)symbol).getSuperClassSymbol(element);
    }
  }

  /**
   * Attribute methods pass with no visibility check, and an alias is judged by its target. The
   * target must be declared by an RMethod. Visibility is enforced only when minAccess is PUBLIC;
   * with PROTECTED or PRIVATE any RMethod passes.
   */
  public boolean isValidMethod(@Nullable Symbol methodLikeSymbol) {
    if (methodLikeSymbol != null && Types.ATTR_METHODS.contains(methodLikeSymbol.getType())) {
      return true;
    }
    Symbol method = methodLikeSymbol;
    if (methodLikeSymbol instanceof AliasSymbol) {
      method = SymbolUtil.getMethodSymbolByAlias(methodLikeSymbol);
    }

    if (method == null) return false;

    PsiElement declaration = method.getPsiElement();
    if (!(declaration instanceof RMethod)) return false;

    Visibility visibility = ((RMethod)declaration).getVisibility();
    return minAccess != Visibility.PUBLIC || visibility == Visibility.PUBLIC;
  }

  /**
   * Tries the container dependency first, then the enclosing class or module; returns null if
   * neither yields an RContainer.
   */
  protected @Nullable RContainer getTargetContainer(RubyCallArgumentContext context) {
    if (containerDependency != null) {
      Object dependencyValue = containerDependency.getValue(context);
      if (dependencyValue instanceof RContainer) {
        return (RContainer)dependencyValue;
      }
    }
    PsiNamedElement targetContainer = findTargetClass(context);
    return targetContainer instanceof RContainer ? (RContainer)targetContainer : null;
  }

  // base ruby method, just find up closest RClass or RModule. Rails-Dependent stuff can be added with paramDeps
  protected @Nullable PsiNamedElement findTargetClass(RubyCallArgumentContext context) {
    RCall contextElement = context.getCall();
    // Returns the nearest ancestor of the call that is an RClass or RModule, or null when the call
    // is not inside one.
    return (PsiNamedElement)PsiTreeUtil.getParentOfType(contextElement, new Class[]{RClass.class, RModule.class});
  }

  /**
   * Elements that are not RMethods, such as alias or attribute declarations, use their own icon.
   * RMethods that RailsAction recognizes as actions get the Rails action icon, and all other
   * RMethods get the plain method icon.
   */
  protected static Icon getIcon(PsiElement method) {
    if (!(method instanceof RMethod)) {
      return method.getIcon(0);
    }
    else {
      RailsAction railsAction = RailsAction.fromMethod((RMethod)method);
      return railsAction != null ? RubyIcons.Rails.ActionMethod : AllIcons.Nodes.Method;
    }
  }

  protected @Nullable Symbol resolveReferenceToSymbol(@NotNull RubyCallArgumentContext context) {
    RPsiElement element = context.getArgumentElement();
    // Action-style text is tried first; if none applies, the whole argument text is used as the
    // method name.
    String name = getActionName(element);
    if (name == null) name = elementText(context);
    RContainer container = getTargetContainer(context);
    return container == null ? null : resolveReferenceInContainer(name, container);
  }

  /**
   * Returns the text after the first '#', so "posts#index" gives "index". Without a '#', it
   * returns the full text only when the argument's parent is an association whose key text is
   * "action"; otherwise it returns null.
   */
  private static @Nullable String getActionName(@NotNull PsiElement element) {
    boolean splitCharRequired = true;
    PsiElement parent = element.getParent();
    if (parent instanceof RAssoc) {
      String key = ((RAssoc)parent).getKeyText();
      if (key.equals("action")) {
        splitCharRequired = false;
      }
    }

    String text = RubyPsiUtilCore.getElementText(element);
    if (text != null && text.contains("#")) {
      text = text.substring(text.indexOf("#") + 1);
    }
    else if (splitCharRequired) {
      return null;
    }

    return text;
  }
}
