/*
 * Static helpers that find a keyword-style option in a call's arguments and reduce its value to
 * strings. A lookup goes from the argument list to the first RAssoc whose key text matches, then
 * to that pair's value element. The evaluate methods pass that element to
 * ConstantStringInferenceResultImpl.getStringRepresentation and keep only parts that reduce to a
 * single string. Overloads taking an RPossibleCall just use its getArguments(). The class holds no
 * state and its private constructor prevents instances.
 */
package org.jetbrains.plugins.ruby.ruby.interpret;

import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.ConstantStringInferenceResultImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueArray;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueHash;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;

public final class RubyInterpretUtil {
    private RubyInterpretUtil() {
    }

    /**
     * Evaluates the value of the option with the given key to a single string.
     *
     * @see ConstantStringInferenceResultImpl#getStringRepresentation(PsiElement)
     */
    @Contract("_, null -> null")
    @Nullable
    public static String evaluateOptionValue(@NotNull RPossibleCall possibleCall,
                                             @Nullable String key) {
        RPsiElement element = getOptionValueElement(possibleCall.getArguments(), key);
        // getOnlyString gives null when the inferred value is not exactly one string, for example
        // a hash or array value.
        return ConstantStringInferenceResultImpl.getStringRepresentation(element).getOnlyString();
    }

    @Contract("_, _, !null -> !null; _, null, null -> null")
    @Nullable
    public static String evaluateOptionValue(@NotNull RPossibleCall possibleCall,
                                             @Nullable String key,
                                             @Nullable String defaultValue) {
        // The default is used both when the option is missing and when its value does not reduce
        // to a single string.
        return ObjectUtils.coalesce(evaluateOptionValue(possibleCall, key), defaultValue);
    }

    @Contract("_, null -> null")
    @Nullable
    public static List<String> evaluateOptionValues(@NotNull RPossibleCall call,
                                                    @Nullable String key) {
        return evaluateOptionValues(call.getArguments(), key);
    }

    @Contract("_, null -> null")
    @Nullable
    public static List<String> evaluateOptionValues(@NotNull List<? extends PsiElement> arguments,
                                                    @Nullable String key) {
        RPsiElement optionValue = getOptionValueElement(arguments, key);
        // A missing option gives null, unlike an option whose value yields no strings, which gives
        // an empty list.
        if (optionValue == null) return null;

        StringValue value = ConstantStringInferenceResultImpl.getStringRepresentation(optionValue);
        // An array value maps each element and drops those that are not a single string. Any other
        // value becomes a one-element list, or an empty list when it does not reduce to one
        // string.
        return value instanceof StringValueArray
               ? ContainerUtil.mapNotNull(((StringValueArray)value).getStringValueList(), StringValue::getOnlyString)
               : ContainerUtil.createMaybeSingletonList(value.getOnlyString());
    }

    @Nullable
    public static Map<String, StringValue> evaluateHashElement(@NotNull PsiElement element) {
        StringValueHash hash =
          ObjectUtils.tryCast(ConstantStringInferenceResultImpl.getStringRepresentation(element), StringValueHash.class);
        // Values that are not inferred as hashes give null rather than an empty map.
        if (hash == null) return null;
        Map<String, StringValue> result = new HashMap<>();
        for (Map.Entry<StringValue, StringValue> entry : hash.getStringValueMap().entrySet()) {
            String key = entry.getKey().getOnlyString();
            // Entries whose key is not a single string are dropped. If two keys reduce to the same
            // string, the one iterated later overwrites the earlier.
            if (key == null) continue;
            result.put(key, entry.getValue());
        }
        // The returned map is read-only, so callers must copy it to modify it.
        return Collections.unmodifiableMap(result);
    }

    @Contract("null -> null")
    @Nullable
    public static String evaluateStringOrSymbolElement(@Nullable PsiElement element) {
        // Only string and symbol literals are evaluated; any other element, such as a constant or
        // a method call, gives null even if it could be inferred.
        if (element instanceof RStringLiteral || element instanceof RSymbol) {
            return ConstantStringInferenceResultImpl.getStringRepresentation(element).getOnlyString();
        }

        return null;
    }

    @Contract("_, null -> null")
    @Nullable
    public static RAssoc getOptionAssocElement(@NotNull RPossibleCall possibleCall, @Nullable String key) {
        return getOptionAssocElement(possibleCall.getArguments(), key);
    }

    @Contract("_, null -> null")
    @Nullable
    public static RAssoc getOptionAssocElement(@NotNull List<? extends PsiElement> arguments, @Nullable String key) {
        // Positional arguments are skipped because only RAssoc pairs survive the cast. When a key
        // repeats, the first pair in argument order wins. A null key never equals a key text, so
        // it yields null.
        return arguments.stream()
                        .map(argument -> ObjectUtils.tryCast(argument, RAssoc.class))
                        .filter(Objects::nonNull)
                        .filter(assoc -> assoc.getKeyText().equals(key))
                        .findFirst()
                        .orElse(null);
    }

    @Contract("_, null -> null")
    @Nullable
    public static RPsiElement getOptionValueElement(@NotNull List<? extends PsiElement> arguments, @Nullable String key) {
        // Null when no pair matches or the matching pair has no value element.
        return ObjectUtils.doIfNotNull(getOptionAssocElement(arguments, key), RAssoc::getValue);
    }

    @Contract("_, null -> null")
    @Nullable
    public static List<? extends RPsiElement> getOptionValueElements(@NotNull RPossibleCall possibleCall,
                                                                     @Nullable String key) {
        RPsiElement optionMaybeArray = getOptionValueElement(possibleCall.getArguments(), key);
        // An array value yields its elements, another single value is wrapped in a one-element
        // list, and a missing option gives null.
        return (optionMaybeArray instanceof RArray) ? ((RArray)optionMaybeArray).getElements()
                                                    : ObjectUtils.doIfNotNull(optionMaybeArray, Collections::singletonList);
    }
}
