package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.Language;
import com.intellij.lang.injection.general.Injection;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.ExcludeRSymbolsFilter;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.MethodRefParam;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.MatchContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.MatchResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefArray;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefDelegate;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefOr;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefRepeat;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefSeq;
import org.jetbrains.plugins.ruby.ruby.lang.injection.RubySimpleInjection;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

// todo: use mutable builders instead (useful when connected with 'optional' arguments)
// todo: check 'fast-fail' fot errors in symbols
public final class ParamDefExpressionUtil {
  /**
   * Holds static builders only and is never instantiated.
   */
  private ParamDefExpressionUtil() {
  }

  @NotNull
  public static ParamDefExpressionConvertable any() {
    return AnyParamDef.getInstance();
  }

  /**
   * Only existing arguments will be matched (nils will be omitted):
   * [nil] => []
   * [nil, any] => [any]
   * [nil, nil, any] => [any]
   * [Symbol, nil] => [Symbol]
   *
   * @param convertable element definition; if null is passed, any element is accepted
   */
  @NotNull
  public static ParamDefExpressionConvertable array(@Nullable ParamDefExpressionConvertable convertable) {
    // Minimum 0 and upper bound -1, the same pair the other open-ended repeats use. The trailing
    // true is the flag that tells oneSimpleArgOrMoreOf apart from oneComplexArgOrMoreOf.
    return new ParamDefRepeat(convert(convertable), 0, -1, true);
  }

  /**
   * Only existing arguments will be matched (nils will be omitted):
   * [nil] => []
   * [nil, any] => [any]
   * [nil, nil, any] => [any]
   * [Symbol, nil] => [Symbol]
   */
  @NotNull
  public static ParamDefExpressionConvertable arrayOf(@NotNull ParamDefExpressionConvertable @NotNull ... expressions) {
    // The elements are matched in order as a sequence inside a single array argument, not as
    // separate call arguments.
    return new ParamDefArray(new ParamDefSeq(toExpressions(expressions)));
  }

  @NotNull
  public static ParamDefExpressionConvertable bool() {
    return new BoolParam();
  }

  @NotNull
  public static ParamDefExpressionConvertable classifiableRef() {
    return RubyClassifiableRefParam.INSTANCE;
  }

  @NotNull
  public static ParamDefExpressionConvertable classRef() {
    return RubyClassRefParam.INSTANCE;
  }

  @NotNull
  public static ParamDefExpressionConvertable constantRef() {
    return RubyConstantRefParam.INSTANCE;
  }

  @NotNull
  public static ParamDefExpression convert(@Nullable ParamDefExpressionConvertable paramDef) {
    // A null definition means "accept any element". This is what makes nil() and null arguments
    // valid across all the builders.
    return paramDef != null ? paramDef.toExpr() : AnyParamDef.getInstance().toExpr();
  }

  @NotNull
  public static ParamDef declaration(@NotNull Function<@NotNull RubyCallArgumentContext, @Nullable PsiSymbolDeclaration> factory) {
    return new RubyPsiSymbolParamDef() {
      @Override
      public @NotNull List<PsiSymbolDeclaration> getPsiSymbolDeclarations(@NotNull RubyCallArgumentContext context) {
        // A null from the factory gives an empty list, so a context without a declaration
        // contributes nothing instead of failing.
        return ContainerUtil.createMaybeSingletonList(factory.apply(context));
      }
    };
  }

  @NotNull
  public static ParamDefExpressionConvertable either(@NotNull ParamDefExpressionConvertable @NotNull ... convertables) {
    // Alternatives are converted in the order given, and null entries become any matchers.
    return new ParamDefOr(toExpressions(convertables));
  }

  /**
   * Only checks if {@param paramDef} points to Ruby Symbol in context when {@link ExcludeRSymbolsFilter} collected the same Symbol earlier
   * (when reference was added into it).
   * Returns {@link MatchResult} that will be successful if there's no indicated symbol in context.
   */
  @NotNull
  public static ParamDefExpressionConvertable excludeSymbolsFilter(@NotNull ParamDef paramDef) {
    return excludeSymbolsFilter(paramDef, null);
  }

  /**
   * Only checks if {@param paramDef} points to Ruby Symbol in context when {@link ExcludeRSymbolsFilter} collected the same Symbol earlier
   * (when reference was added into it).
   * Returns {@link MatchResult} that will be successful if there's no indicated symbol in context.
   */
  @NotNull
  public static ParamDefExpressionConvertable excludeSymbolsFilter(@NotNull ParamDef paramDef,
                                                                   @Nullable @InspectionMessage String message) {
    return new ExcludeRSymbolsFilter(paramDef, message);
  }

  @NotNull
  public static RubyHashParamDef hash() {
    // No required keys, and optional keys are not allowed.
    return new RubyHashParamDef(Collections.emptySet(), false, null);
  }

  /**
   * {a: 1} <==> hash(SymbolOrString("a"))
   * {b: 2} <==> hash(SymbolOrString("b"))
   */
  @NotNull
  public static RubyHashParamDef hash(@Nullable ParamDefExpressionConvertable convertable) {
    // Passing any convertable, even null, turns optional keys on. Only hash() and hash(false)
    // leave them off.
    return new RubyHashParamDef(Collections.emptySet(), true, convertable);
  }

  @NotNull
  public static RubyHashParamDef hash(boolean hasOptionalKeys) {
    return new RubyHashParamDef(Collections.emptySet(), hasOptionalKeys, null);
  }

  @NotNull
  public static RubyMethodRefParam.Mutable instanceMethodRef() {
    // Returns a mutable builder, so each call gets its own instance that can be adjusted without
    // affecting other definitions.
    return RubyMethodRefParam.mutable().withInstanceContext();
  }

  @NotNull
  public static ParamDefExpressionConvertable maybe(@Nullable ParamDefExpressionConvertable paramDef) {
    // Bounds 0..1: the element may be absent or appear once.
    return new ParamDefRepeat(convert(paramDef), 0, 1, true);
  }

  /**
   * Strange idea represented by method:
   * Example: <br>
   * <code>
   * union(A, B, C, D): <br>
   * processEnd(A, B, C, D) --> processEnd(union(A, B, C, D)) <br>
   * union = maybeIf(A, pd -> pd.hasParams(B, C)) <br>
   * processEnd(union(A, B, C, D)) --> processEnd(maybeIf(A, pd -> pd.hasParams(B, C)), B, C, D)
   * </code>
   *
   * @param paramDef         the only ACCEPTED param/type ("A" in example)
   * @param fallbackParamDef params/types when condition is false or absend (options)
   */
  @NotNull
  public static ParamDefExpressionConvertable maybeIf(@NotNull ParamDefExpressionConvertable paramDef,
                                                      @NotNull ParamDefExpressionConvertable fallbackParamDef,
                                                      @NotNull Predicate<? super RubyCallArgumentContext> predicate) {
    return new ParamDefDelegate(convert(paramDef)) {
      @Override
      @Nullable
      public MatchResult match(MatchContext context) {
        // The predicate sees only the call's argument context, not the element being matched. So
        // the choice between paramDef and the fallback is made per call site, before any matching
        // is tried.
        if (predicate.test(context.paramContext())) {
          // means that we matched the parameter and won't replace it
          return super.match(context);
        }
        // The fallback is converted again on every match that takes this branch. Whatever the
        // fallback returns, including null, is passed up unchanged.
        return fallbackParamDef.toExpr().match(context);
      }
    };
  }

  @NotNull
  public static ParamDefExpressionConvertable maybeIf(@NotNull ParamDefExpressionConvertable paramDef,
                                                      @NotNull Predicate<? super RubyCallArgumentContext> predicate) {
    // With no explicit fallback, any argument is accepted when the predicate is false.
    return maybeIf(paramDef, any(), predicate);
  }

  @NotNull
  public static ParamDefExpressionConvertable maybeOneOf(@NotNull Object @NotNull ... variants) {
    // Arrays.asList accepts null variants. oneOf and oneOfStringsOrSymbols use List.of instead,
    // which throws NullPointerException on a null element.
    return EnumParam.createMaybeOneOf(Arrays.asList(variants));
  }

  @NotNull
  public static RubyMethodRefParam.Mutable methodRef() {
    return RubyMethodRefParam.mutable();
  }

  @NotNull
  public static ParamDefExpressionConvertable methodRef(@Nullable String topParent) {
    // When no access level is given, Visibility.PRIVATE is used as the minimum access.
    return new MethodRefParam(topParent, Visibility.PRIVATE);
  }

  @NotNull
  public static ParamDefExpressionConvertable methodRef(@Nullable String topParent, @NotNull LookupItemType type) {
    // No dependency is set, so the method lookup is not narrowed by another argument.
    return new MethodRefParam(topParent, Visibility.PRIVATE, type, null);
  }

  @NotNull
  public static ParamDefExpressionConvertable methodRef(@Nullable String topParent, @NotNull Visibility minAccess) {
    // When no lookup type is given, method names are looked up as Symbol items.
    return new MethodRefParam(topParent, minAccess, LookupItemType.Symbol, null);
  }

  @NotNull
  public static ParamDefExpressionConvertable methodRef(@Nullable String topParent,
                                                        @NotNull Visibility minAccess,
                                                        @Nullable ParamDependency<?> dependency) {
    return new MethodRefParam(topParent, minAccess, LookupItemType.Symbol, dependency);
  }

  @NotNull
  public static ParamDependency<?> module(@NotNull String @NotNull ... variants) {
    // The boolean passed as false is the only difference from the other ClassOrModuleDependency
    // uses. List.of rejects null names.
    return new ClassOrModuleDependency(List.of(variants), false);
  }

  @NotNull
  public static ParamDefExpressionConvertable moduleRef() {
    return RubyModuleRefParam.INSTANCE;
  }

  @Nullable
  public static ParamDefExpressionConvertable nil() {
    // Returns null on purpose. Every builder here passes its arguments through convert, which
    // turns null into the any matcher, so nil() acts as "accept anything" wherever a convertable
    // is expected.
    return null;
  }

  /**
   * For example, rails "link_to(*args)" represents case when at least one complex arg is necessary further
   * Means that simple args, such as string or symbols must be omitted
   */
  @NotNull
  public static ParamDefExpressionConvertable oneComplexArgOrMoreOf(@Nullable ParamDefExpressionConvertable convertable) {
    // Needs at least one match. The false flag is the only difference from oneSimpleArgOrMoreOf,
    // and per the Javadoc it makes simple args such as strings or symbols be skipped.
    return new ParamDefRepeat(convert(convertable), 1, -1, false);
  }

  @NotNull
  public static ParamDefExpressionConvertable oneOf(@NotNull Object @NotNull ... variants) {
    // List.of throws on null variants, so every variant must be non-null.
    return EnumParam.createOneOf(List.of(variants));
  }

  @NotNull
  public static ParamDefExpressionConvertable oneOfStringsOrSymbols(@NotNull Object @NotNull ... variants) {
    return EnumParam.createOneOfAllowingStrAndSymb(List.of(variants));
  }

  @NotNull
  public static ParamDefExpressionConvertable oneSimpleArgOrMoreOf(@Nullable ParamDefExpressionConvertable convertable) {
    // Same bounds as oneComplexArgOrMoreOf, but with the simple-args flag set to true.
    return new ParamDefRepeat(convert(convertable), 1, -1, true);
  }

  @NotNull
  public static ParamDef reference(@NotNull Function<@NotNull RubyCallArgumentContext, @Nullable PsiSymbolReference> factory) {
    return new RubyPsiSymbolParamDef() {
      @Override
      public @NotNull List<PsiSymbolReference> getPsiSymbolReferences(@NotNull RubyCallArgumentContext context) {
        // A null from the factory gives an empty list rather than a list holding null.
        return ContainerUtil.createMaybeSingletonList(factory.apply(context));
      }
    };
  }

  @NotNull
  public static ParamDefExpressionConvertable s(@NotNull String value) {
    return new RubySymbolParamDef(value);
  }

  @NotNull
  public static ParamDefExpressionConvertable seq(@NotNull ParamDefExpressionConvertable @NotNull ... variants) {
    return new ParamDefSeq(toExpressions(variants));
  }

  @NotNull
  public static ParamDef string() {
    return RubyStringParamDef.withoutInjection();
  }

  @NotNull
  public static ParamDef string(@NotNull Injection injection) {
    return RubyStringParamDef.withInjection(injection);
  }

  @NotNull
  public static ParamDef string(@NotNull Language language) {
    // Empty prefix and suffix inject the string content as is.
    return string(language, "", "");
  }

  @NotNull
  public static ParamDef string(@NotNull Language language, @NotNull String prefix, @NotNull String suffix) {
    return string(new RubySimpleInjection(language, prefix, suffix));
  }

  @NotNull
  public static ParamDef string(@NotNull String languageId) {
    return string(languageId, "", "");
  }

  @NotNull
  public static ParamDef string(@NotNull String languageId, @NotNull String prefix, @NotNull String suffix) {
    Language language = Language.findLanguageByID(languageId);
    // An unregistered language id does not fail. It quietly falls back to a plain string with no
    // injection.
    return language == null ? string() : string(new RubySimpleInjection(language, prefix, suffix));
  }

  private static ParamDefExpression @NotNull [] toExpressions(@NotNull ParamDefExpressionConvertable @NotNull ... expressions) {
    // Each element goes through convert, so null entries in the varargs become any matchers rather
    // than failing later. The result keeps the input order and length, which seq and either rely
    // on.
    return ContainerUtil.map2Array(expressions, ParamDefExpression.class, ParamDefExpressionUtil::convert);
  }
}
