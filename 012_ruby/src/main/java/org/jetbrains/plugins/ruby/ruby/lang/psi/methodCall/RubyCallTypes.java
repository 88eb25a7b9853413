/*
 * Holds the shared call-type instances that classify Ruby calls such as autoload, attr_*,
 * define_method, the visibility modifiers and include/extend, plus helpers that query a classified
 * call. processElements resolves the call's scope symbol and hands the singleton-class symbol
 * first, then the scope symbol itself, to the call type. It wraps the consumer so each element
 * reaches it at most once. processElementsAtArgument runs the same walk but keeps only elements
 * equivalent to one argument. The helpers compare getCallType() against these constants by
 * identity, so each must remain a single shared instance.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.CommonProcessors;
import com.intellij.util.FilteringProcessor;
import com.intellij.util.Processor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.presentation.RFieldAttrPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.presentation.RMethodPresentationUtil;

/**
 * Declares different call types and common utility methods related to them.
 */
public final class RubyCallTypes {

  public static final RubyCallType<List<String>> AUTOLOAD_CALL = new RubyAutoLoadCallType("autoload");
  public static final RubyCallType<List<String>> AUTOLOAD_UNDER_CALL = new RubyAutoLoadUnderCallType("autoload_under");

  public static final RubyDataDefineCallType DATA_DEFINE = new RubyDataDefineCallType();

  public static final ClassNewCallType CLASS_NEW = new ClassNewCallType();
  public static final ModuleNewCallType MODULE_NEW = new ModuleNewCallType();

  public static final RubyCallType<List<Pair<String, SerializableType>>> ATTR_READER_CALL =
    new RubyAttrCallTypeImpl("attr_reader", true, false).withIcon(() -> RFieldAttrPresentationUtil.ATTR_READER_ICON);

  public static final RubyCallType<List<Pair<String, SerializableType>>> ATTR_CALL =
    new RubyAttrCallTypeImpl("attr", true, false).withIcon(() -> RFieldAttrPresentationUtil.ATTR_READER_ICON);

  public static final RubyCallType<List<Pair<String, SerializableType>>> ATTR_WRITER_CALL =
    new RubyAttrCallTypeImpl("attr_writer", false, true).withIcon(() -> RFieldAttrPresentationUtil.ATTR_WRITER_ICON);

  public static final RubyCallType<List<Pair<String, SerializableType>>> ATTR_ACCESSOR_CALL =
    new RubyAttrCallTypeImpl("attr_accessor", true, true).withIcon(() -> RFieldAttrPresentationUtil.ATTR_ACCESSOR_ICON);

  public static final RubyCallType<List<String>> MODULE_FUNCTION_CALL = new RubyModuleFunctionCallType();

  public static final RubyCallType<List<String>> DEFINE_METHOD_CALL = new RubySymbolDefiningCallType("define_method",
                                                                                                     Type.INSTANCE_METHOD)
    .withIcon(() -> RMethodPresentationUtil.getIcon(null));

  public static final RubyCallType<List<String>> DEFINE_SINGLETON_METHOD_CALL =
    new RubyDefineSingletonMethodCallType().withIcon(() -> RMethodPresentationUtil.getIcon(null));

  public static final RubyCallType<List<String>> PRIVATE_CALL = new RubyVisibilityCallTypeImpl("private", Visibility.PRIVATE);
  public static final RubyCallType<List<String>> PROTECTED_CALL = new RubyVisibilityCallTypeImpl("protected", Visibility.PROTECTED);
  public static final RubyCallType<List<String>> PUBLIC_CALL = new RubyVisibilityCallTypeImpl("public", Visibility.PUBLIC);

  /**
   * Immutable list in the order private, protected, public, built from the three instances above
   * so identity checks against it match.
   */
  public static final List<RubyCallType<?>> VISIBILITY_MODIFIER_CALLS = List.of(PRIVATE_CALL, PROTECTED_CALL, PUBLIC_CALL);

  public static final RubyCallType<List<String>> ALIAS_METHOD_CALL = new RubyAliasMethodCallType();

  /**
   * A raw array is used because Java forbids creating generic arrays. SEND_CALL is included here,
   * which is why isIgnoredIncludeExtendArgument special-cases send calls.
   */
  @SuppressWarnings("rawtypes")
  public static final RubyCallType<List<FQN>>[] INCLUDE_EXTEND_CALLS =
    new RubyCallType[]{RubyIncludeExtendCallTypes.INCLUDE_CALL,
      RubyIncludeExtendCallTypes.PREPEND_CALL,
      RubyIncludeExtendCallTypes.EXTEND_CALL,
      RubyCallTypesCore.SEND_CALL};

  /**
   * No instances; the class only carries constants and static helpers.
   */
  private RubyCallTypes() {
  }

  /**
   * Returns true when an argument of an include/extend-style call should be skipped: the include
   * or extend name inside a send call, or any name RubyFQNUtil does not treat as a constant,
   * except self.
   */
  public static boolean isIgnoredIncludeExtendArgument(RPossibleCall rCall, FQN qualifiedName) {
    // Skips an argument whose short name is include or extend, such as the :include in
    // send(:include, Foo); Foo itself still falls through to the constant check.
    if (rCall.getCallType() == RubyCallTypesCore.SEND_CALL &&
        ("include".equals(qualifiedName.getShortName()) ||
         "extend".equals(qualifiedName.getShortName()))) {
      return true;
    }

    // Example: Foo is kept, self is kept although it is not a constant, and a lowercase foo is
    // ignored.
    if (!RubyFQNUtil.isConstantFqn(qualifiedName) && !FQN.same(qualifiedName, "self")) {
      return true;
    }

    return false;
  }

  public static void processElements(@NotNull RCall call,
                                     @Nullable PsiElement invocationPoint,
                                     @NotNull Processor<? super PsiElement> processor) {
    final RubyCallType<?> callType = call.getCallType();
    // UniqueProcessor drops repeats, so an element produced by both the singleton pass and the
    // instance pass reaches the caller's processor once.
    final Processor<PsiElement> uniqueProcessor = new CommonProcessors.UniqueProcessor<>(processor);
    final Symbol context = SymbolUtil.getScopeContextWithCaching(call);
    // Without a scope context the processor is never called.
    if (context == null) {
      return;
    }

    final Symbol singletonContext = context.getSingletonClassSymbol();
    if (singletonContext != null) {
      // A false return from the singleton pass means the consumer asked to stop, so the instance
      // context is not visited.
      if (!callType.processElements(uniqueProcessor, singletonContext, call, invocationPoint)) {
        return;
      }
    }

    // The result is ignored because the walk ends here and the method returns nothing.
    callType.processElements(uniqueProcessor, context, call, invocationPoint);
  }

  public static void processElementsAtArgument(@NotNull RCall call,
                                               @NotNull PsiElement argument,
                                               @Nullable PsiElement invocationPoint,
                                               @NotNull Processor<? super PsiElement> processor) {
    final PsiManager manager = call.getManager();

    // Only elements the PsiManager considers equivalent to the argument are forwarded; other
    // elements are dropped and the walk continues.
    final Processor<PsiElement> filteringProcessor = new FilteringProcessor<>(
      element -> manager.areElementsEquivalent(argument, element), processor);

    processElements(call, invocationPoint, filteringProcessor);
  }

  /**
   * True for calls whose body is evaluated in a class context: included-do blocks or the Rails
   * class_methods call.
   */
  public static boolean hasClassContext(@NotNull RPossibleCall call) {
    final RubyCallType<?> callType = call.getCallType();
    return RubyCallTypesCore.isIncludedDo(callType) || callType == RailsCallTypeProvider.CLASS_METHODS_CALL;
  }

  @Nullable
  public static RCall getAliasMethodCallByNewName(@NotNull RPsiElement element) {
    // Ruby's alias_method takes the new name first, so an element that is the first argument of an
    // alias_method call is that call's new name; any other call type yields null.
    RCall call = RCallNavigator.getByFirstRArgument(element);
    return call != null && call.getCallType() == RubyCallTypes.ALIAS_METHOD_CALL ? call : null;
  }
}
