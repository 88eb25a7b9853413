/*
 * Matches a call argument written as a Ruby hash against a set of expected keys, each mapped to
 * the ParamDefExpression that describes its value. Static keys are kept in myMap by their string
 * form, with the declared key object kept in myKeyMap. Dynamic keys come from
 * DynamicHashKeyProvider instances in myProviders. addKey fills these maps before any matching.
 * match walks the MatchContext over the hash's pairs and either returns a HashKeyParamDef when the
 * target is inside a key, or pushes the value and hands off to that key's expression. getKeys,
 * hasKey and resolveKey combine static keys and providers.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.AnyParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.DynamicHashKeyProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.EnumParam;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.HashKeyParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;

public class ParamDefHash extends ParamDefExpression {
  @SuppressWarnings("SpellCheckingInspection")
  private static final Set<@NlsSafe String> EXPECTED_TYPES = Set.of("Hash");
  private final Map<String, ParamDefExpression> myMap = new HashMap<>();
  /**
   * Holds the object passed to addKey under the same string, so isSymbolKey can check whether the
   * key was declared as a Ruby symbol.
   */
  private final Map<String, Object> myKeyMap = new HashMap<>();
  private final Map<DynamicHashKeyProvider, ParamDefExpression> myProviders = new HashMap<>();
  /**
   * When true, a target pair whose key has no expression matches as AnyParamDef instead of letting
   * the scan continue.
   */
  private final boolean myKeysAreOptional;
  private final boolean myAcceptOnly19;
  /**
   * Fallback value expression for unknown keys, used only when there is not exactly one provider;
   * may be null.
   */
  private final ParamDefExpression myDefaultExpression;

  public ParamDefHash() {
    // Defaults: keys are optional, no 1.9-only restriction and no fallback expression.
    this(true, false, null);
  }

  public ParamDefHash(boolean keysAreOptional, boolean acceptOnly19, @Nullable ParamDefExpression defaultExpression) {
    myKeysAreOptional = keysAreOptional;
    myAcceptOnly19 = acceptOnly19;
    myDefaultExpression = defaultExpression;
  }

  public ParamDefHash(boolean keysAreOptional, final @Nullable ParamDefExpression defaultExpression) {
    this(keysAreOptional, false, defaultExpression);
  }

  @Override
  public MatchResult match(MatchContext context) {
    boolean atAssocList = false;
    // A target equal to the assoc list itself accepts anything. Otherwise the scan descends into
    // the list's children, and that push is undone only on the path that falls out of the loop.
    if (context.current() instanceof RAssocList) {
      atAssocList = true;
      if (context.getTarget() == context.current()) {
        return new MatchResult(AnyParamDef.getInstance(), context.paramContext());
      }
      context.push((RAssocList)context.current());
    }
    do {
      final @Nullable PsiElement current = context.current();

      if (current instanceof RAssoc) {
        final RAssoc assoc = (RAssoc)current;

        // not a leaf - possibly, this is a completion or advanced insert case...
        if (PsiTreeUtil.isAncestor(assoc.getKey(), context.getTarget(), false)) {
          // The key is pushed before the result is built, so the returned param context is
          // positioned at the key rather than the pair.
          context.push(assoc.getKey());
          return new MatchResult(new HashKeyParamDef(this), context.paramContext());
        }

        // A pair without a key yields null text. HashMap.get(null) then finds nothing, so only a
        // provider or the default can match it.
        final String text = ObjectUtils.doIfNotNull(assoc.getKey(), key -> RubyPsiUtilCore.getElementText(key));

        ParamDefExpression expr = myMap.get(text);
        if (context.atTarget()) {

          if (expr == null) {
            // getOnlyItem gives the single provider's expression when exactly one provider is
            // registered. With zero or several providers it gives myDefaultExpression.
            expr = ContainerUtil.getOnlyItem(myProviders.values(), myDefaultExpression);
          }

          if (expr != null) {
            // Leaf expressions get the value pushed as a leaf; nested expressions such as inner
            // hashes get it pushed as a context to walk.
            if (expr instanceof ParamDefLeaf) {
              context.pushLeaf(assoc.getValue());
            } else {
              context.push(assoc.getValue());
            }
            return expr.match(context);
          }

          // simple insert
          if (areKeysOptional()) return new MatchResult(AnyParamDef.getInstance(), context.paramContext());
        }
      }
      else if (isValidForIncompleteHash(current)) {
        // in case we don't expect value and complete only a first assoc key

        if (context.atTarget() && context.peekNext() == null) {
          // Completion of a bare key is offered only when this element is the last one in the
          // context, so no value follows it yet.
          return new MatchResult(new HashKeyParamDef(this), context.paramContext());
        }
      }
    }
    while (context.advance());

    // Reached only when no element matched. Returning null lets a caller such as ParamDefOr try
    // other expressions.
    if (atAssocList) {
      context.pop();
    }
    return null;
  }

  public boolean areKeysOptional() {
    return myKeysAreOptional;
  }

  public boolean acceptsOnly19() {
    return myAcceptOnly19;
  }

  /**
   * A symbol or the completion dummy identifier may be a key that is still being typed and has no
   * value yet.
   */
  private static boolean isValidForIncompleteHash(final @Nullable PsiElement current) {
    if (current instanceof RSymbol) {
      return true;
    }
    return current != null && RConstantImpl.isDummyIdentifier(current);
  }

  @Override
  public boolean canMatch(final MatchContext context, boolean strong) {
    final PsiElement current = context.current();
    return current instanceof RAssoc
           || current instanceof RSymbol && context.peekNext() == null
           || current instanceof RAssocList
           || current != null && RConstantImpl.isDummyIdentifier(current);
  }

  @NotNull
  @Override
  public Set<@NlsSafe String> getArgumentExpectedTypes() {
    return EXPECTED_TYPES;
  }

  /**
   * The key is stored by toString, so a second key with the same string replaces the first, and a
   * null key fails there. Returns this for chaining.
   */
  public ParamDefHash addKey(final Object key, final ParamDefExpression value) {
    if (key instanceof DynamicHashKeyProvider) {
      myProviders.put((DynamicHashKeyProvider)key, value);
    }
    else {
      myMap.put(key.toString(), value);
      myKeyMap.put(key.toString(), key);
    }
    return this;
  }

  public Collection<String> getKeys(final RubyCallArgumentContext context) {
    // Copying into a set keeps myMap unchanged and merges duplicate names returned by providers.
    final Collection<String> result = new HashSet<>(myMap.keySet());

    for (DynamicHashKeyProvider provider : myProviders.keySet()) {
      result.addAll(provider.getKeys(context));
    }
    return result;
  }

  public boolean hasKey(final @NotNull RubyCallArgumentContext context, final @Nullable String key) {
    // Static keys need an exact string match; providers are asked only when no static key matches.
    return myKeyMap.containsKey(key) || ContainerUtil.or(myProviders.keySet(), provider -> provider.hasKey(context, key));
  }

  public boolean isSymbolKey(String key) {
    final Object o = myKeyMap.get(key);
    // Keys absent from myKeyMap, including those known only to providers, count as symbol keys.
    return o == null || EnumParam.isRubySymbol(o);
  }

  @Nullable
  public PsiElement resolveKey(final RubyCallArgumentContext context) {
    final RPsiElement element = context.getArgumentElement();
    // A symbol gives its value directly, while any other element gives its text with quoting
    // removed.
    final String text = element instanceof RSymbol ? ((RSymbol)element).getValue() : TextUtil.removeQuoting(element.getText());

    // Only providers can resolve a key to an element; static keys always give null here.
    for (DynamicHashKeyProvider provider : myProviders.keySet()) {
      final PsiElement resolve = provider.resolveKey(context, text);
      if (resolve != null) return resolve;
    }

    return null;
  }
}
