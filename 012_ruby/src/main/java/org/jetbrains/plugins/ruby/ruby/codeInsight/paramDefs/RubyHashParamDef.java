/*
 * Describes a hash-shaped parameter definition: a set of key/value entries, a flag for optional
 * keys and an optional reference, which `toExpr` turns into a `ParamDefHash`. `add` grows this
 * instance in place, while `merge` builds a new one and leaves both inputs as they were. Entries
 * count as equal by key alone, so a second entry with an existing key is dropped by the set and
 * the first value stays.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs;

import com.intellij.util.ObjectUtils;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefHash;

public final class RubyHashParamDef implements ParamDefExpressionConvertable {

  private final Set<MyEntry> myEntries;
  private final boolean myHasOptionalKeys;
  @Nullable
  private final ParamDefExpressionConvertable myOptionalRef;

  RubyHashParamDef(@NotNull Set<MyEntry> entries,
                   boolean hasOptionalKeys,
                   @Nullable ParamDefExpressionConvertable optionalRef) {
    // The incoming set is copied, so later `add` calls change only this object's entries and never
    // the caller's set.
    myEntries = new HashSet<>(entries);
    myHasOptionalKeys = hasOptionalKeys;
    myOptionalRef = optionalRef;
  }

  @NotNull
  public RubyHashParamDef add(@NotNull Object key, @Nullable ParamDefExpressionConvertable value) {
    // Returns this for chaining; if the key is already present, `Set.add` ignores the new entry
    // and the old value is kept.
    myEntries.add(new MyEntry(key, value));
    return this;
  }

  @NotNull
  public RubyHashParamDef merge(@NotNull RubyHashParamDef other) {
    // This object's entries go in first, so on a key clash its value wins; `coalesce` likewise
    // prefers this reference, and the optional-keys flag is OR-ed.
    Set<MyEntry> entries = new HashSet<>(myEntries);
    entries.addAll(other.myEntries);
    return new RubyHashParamDef(
      entries,
      myHasOptionalKeys || other.myHasOptionalKeys,
      ObjectUtils.coalesce(myOptionalRef, other.myOptionalRef)
    );
  }

  @Override
  @NotNull
  public ParamDefExpression toExpr() {
    ParamDefHash hash = new ParamDefHash(myHasOptionalKeys, ParamDefExpressionUtil.convert(myOptionalRef));
    for (MyEntry entry : myEntries) {
      Object key = entry.myKey;
      ParamDefExpression expression = ParamDefExpressionUtil.convert(entry.myConvertable);
      // Keys that are `ParamDef` instances are wrapped in `HashKeyParamDefDelegate`; any other key
      // is passed as is.
      hash.addKey(key instanceof ParamDef ? new HashKeyParamDefDelegate((ParamDef)key) : key, expression);
    }
    return hash;
  }

  private static final class MyEntry {

    private final Object myKey;
    @Nullable
    private final ParamDefExpressionConvertable myConvertable;

    private MyEntry(@NotNull Object key, @Nullable ParamDefExpressionConvertable convertable) {
      myKey = key;
      myConvertable = convertable;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;

      MyEntry other = (MyEntry)obj;
      // Equality and `hashCode` use only the key and ignore `myConvertable`, which is what makes
      // the set keep one entry per key.
      return myKey.equals(other.myKey);
    }

    @Override
    public int hashCode() {
      return myKey.hashCode();
    }
  }
}
