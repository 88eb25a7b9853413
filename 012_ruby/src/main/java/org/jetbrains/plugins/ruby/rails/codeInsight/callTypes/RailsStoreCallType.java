/*
 * Reads a Rails store-style call into an immutable CallData that holds the column, the key list
 * and the accessor-name prefix and suffix. The column comes from the first argument. The prefix
 * and suffix come from the prefix and suffix options, and the keys from the accessors option. The
 * other methods read these values back through call.getData(this), and accessor names are always
 * built as prefix + key + suffix. Subclasses supply the PSI element behind each accessor and may
 * change how keys are found.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

/**
 * Base class for call types related to ActiveRecord::Store
 * @see RailsStoreAccessorCallType
 */
public abstract class RailsStoreCallType extends RubyCallTypeBase<RailsStoreCallType.CallData> {

  public RailsStoreCallType(@NonNls String id) {
    super(id);
  }

  /**
   * Only calls inside a class body and with a plain string or symbol first argument match;
   * getCallData relies on this to read the column name.
   */
  public boolean isCompatible(@NotNull RPossibleCall rPossibleCall) {
    return PsiTreeUtil.getParentOfType(rPossibleCall, RClass.class) != null &&
           RubyPsiUtil.isSimpleStringOrSymbol(ContainerUtil.getFirstItem(rPossibleCall.getArguments()));
  }

  @Override
  public boolean isPersistent() {
    return true;
  }

  @NotNull
  @Override
  public CallData getCallData(@NotNull RPossibleCall call) {
    // If the first argument does not evaluate to a string, this throws NullPointerException
    // instead of building data with a null column.
    final String column = Objects.requireNonNull(RubyInterpretUtil.evaluateStringOrSymbolElement(ContainerUtil.getFirstItem(call.getArguments())));
    // With column "settings": prefix true gives "settings_", prefix :pref gives "pref_", and no
    // prefix option gives "".
    final String prefix = Optional.ofNullable(RubyInterpretUtil.evaluateOptionValue(call, "prefix")).map(value -> (value.equals("true") ? column : value) + "_").orElse("");
    // Mirrors the prefix with the underscore in front: suffix true gives "_settings", suffix :v2
    // gives "_v2", and no option gives "".
    final String suffix = Optional.ofNullable(RubyInterpretUtil.evaluateOptionValue(call, "suffix")).map(value -> "_" + (value.equals("true") ? column : value)).orElse("");
    // A missing accessors option gives an empty key list, not null.
    List<String> keys = ObjectUtils.coalesce(RubyInterpretUtil.evaluateOptionValues(call, "accessors"), Collections.emptyList());
    return new CallData(column, keys, prefix, suffix);
  }

  @NotNull
  public abstract PsiElement getAccessorPsiElement(@NotNull RCall call, @NotNull String name);

  @NotNull
  public String getColumnName(@NotNull RPossibleCall call) {
    // Reads the column from the CallData this call yields for this type.
    return call.getData(this).myColumn;
  }

  @NotNull
  public List<String> getKeys(@NotNull RPossibleCall call) {
    return call.getData(this).myKeys;
  }

  @NotNull
  public String getAccessorName(@NotNull RPossibleCall call, @NotNull String key) {
    final CallData data = call.getData(this);
    return getAccessorName(data, key);
  }

  /**
   * Shared by both getAccessorName overloads and by subclasses. For prefix "settings_", key
   * "color" and suffix "" the result is settings_color.
   */
  @NotNull
  protected static String getAccessorName(@NotNull CallData data, @NotNull String key) {
    return data.myPrefix + key + data.mySuffix;
  }

  /**
   * Value object holding everything computed from one call; the fields are final and never null.
   */
  public static final class CallData {
    @NotNull
    final String myColumn;
    @NotNull
    final List<String> myKeys;
    @NotNull
    final String myPrefix;
    @NotNull
    final String mySuffix;

    CallData(@NotNull String column, @NotNull List<String> keys, @NotNull String prefix, @NotNull String suffix) {
      myColumn = column;
      // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
      // affect this data, and it throws if any key is null.
      myKeys = List.copyOf(keys);
      myPrefix = prefix;
      mySuffix = suffix;
    }

    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) return true;
      // Uses the exact class, not instanceof, so only two CallData instances can be equal.
      if (o == null || getClass() != o.getClass()) return false;
      final CallData data = (CallData)o;
      return myColumn.equals(data.myColumn) && myKeys.equals(data.myKeys) && myPrefix.equals(data.myPrefix) && mySuffix.equals(data.mySuffix);
    }

    @Override
    public int hashCode() {
      // Combines the same four fields that equals compares, in the same order, so equal data
      // always hashes equally.
      int result = myColumn.hashCode();
      result = 31 * result + myKeys.hashCode();
      result = 31 * result + myPrefix.hashCode();
      result = 31 * result + mySuffix.hashCode();
      return result;
    }

    @Override
    public @NotNull String toString() {
      return String.format("MyData{myColumn=%s, myKeys='%s', myPrefix='%s', mySuffix='%s'}", myColumn, myKeys, myPrefix, mySuffix);
    }
  }
}
