package org.jetbrains.plugins.ruby.ruby.codeInsight;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/**
 * Binds the arguments of a call to the parameters of a method as Ruby does: required parameters before and after the
 * optional ones take one argument each, optional ones take what is left in order, a rest parameter takes the remainder,
 * and trailing {@code key: value} pairs go to the keyword parameters. Parameters that take no argument are left out.
 */
public class ArgMapping {

  /** The mapping, or null when the number of positional arguments does not fit the parameters. */
  public static @Nullable Map<ArgumentInfo, MappingRange> get(@NotNull List<ArgumentInfo> parameters,
                                                              @NotNull List<? extends RPsiElement> arguments) {
    return get(parameters, arguments.size(), index -> arguments.get(index) instanceof RAssoc);
  }

  /**
   * The mapping of arguments given by their incoming kinds (the key texts and the language level are not needed to
   * map them): trailing assocs, and the argument typed inside a hash, are the keyword arguments.
   */
  public static @Nullable Map<ArgumentInfo, MappingRange> get(@NotNull List<ArgumentInfo> parameters,
                                                              @NotNull Function1<Integer, String> assocText,
                                                              @NotNull List<IncomingType> incomingTypes,
                                                              @Nullable LanguageLevel languageLevel) {
    return get(parameters, incomingTypes.size(), index -> incomingTypes.get(index) != IncomingType.SIMPLE);
  }

  /** How the argument is passed: an assoc as a keyword argument, anything else by position. */
  public static @NotNull IncomingType getIncomingType(@Nullable RPsiElement argument) {
    return argument instanceof RAssoc ? IncomingType.ASSOC : IncomingType.SIMPLE;
  }

  private static @Nullable Map<ArgumentInfo, MappingRange> get(@NotNull List<ArgumentInfo> parameters, int argumentCount,
                                                               @NotNull IntPredicate isKeywordArgument) {
    int keywordStart = argumentCount;
    boolean hasKeywordParameters = parameters.stream().anyMatch(it -> it.getType().isKeyword() || it.getType() == ArgumentInfo.Type.HASH);
    while (hasKeywordParameters && keywordStart > 0 && isKeywordArgument.test(keywordStart - 1)) keywordStart--;

    List<ArgumentInfo> pre = new ArrayList<>(), optional = new ArrayList<>(), post = new ArrayList<>(), keywords = new ArrayList<>();
    ArgumentInfo rest = null;
    for (ArgumentInfo parameter : parameters) {
      ArgumentInfo.Type type = parameter.getType();
      if (type.isKeyword() || type == ArgumentInfo.Type.HASH) keywords.add(parameter);
      else if (type == ArgumentInfo.Type.PREDEFINED) optional.add(parameter);
      else if (type == ArgumentInfo.Type.ARRAY) rest = parameter;
      else if (!type.isBlock()) (optional.isEmpty() && rest == null ? pre : post).add(parameter);
    }
    int required = pre.size() + post.size();
    if (keywordStart < required || (rest == null && keywordStart > required + optional.size())) return null;

    Map<ArgumentInfo, MappingRange> mapping = new LinkedHashMap<>();
    int next = 0;
    for (ArgumentInfo parameter : pre) mapping.put(parameter, new MappingRange(next, next++));
    int optionalTaken = Math.min(optional.size(), keywordStart - required);
    for (int i = 0; i < optionalTaken; i++) mapping.put(optional.get(i), new MappingRange(next, next++));
    int restCount = keywordStart - required - optionalTaken;
    if (rest != null && restCount > 0) {
      mapping.put(rest, new MappingRange(next, next + restCount - 1));
      next += restCount;
    }
    for (ArgumentInfo parameter : post) mapping.put(parameter, new MappingRange(next, next++));
    if (keywordStart < argumentCount) {
      for (ArgumentInfo parameter : keywords) mapping.put(parameter, new MappingRange(keywordStart, argumentCount - 1));
    }
    return mapping;
  }

  /** The parameter whose range holds the argument of the given index, or null. */
  public static @Nullable ArgumentInfo getArgumentInfoByIncomingArgumentNo(@NotNull Map<ArgumentInfo, MappingRange> mapping, int argumentNo) {
    for (Map.Entry<ArgumentInfo, MappingRange> entry : mapping.entrySet()) {
      if (entry.getValue().first() <= argumentNo && argumentNo <= entry.getValue().last()) return entry.getKey();
    }
    return null;
  }

  /** The arguments (by index, first to last, both included) that one parameter takes. */
  public static class MappingRange {
    private final int myFirst;
    private final int myLast;

    public MappingRange(int first, int last) {
      myFirst = first;
      myLast = last;
    }

    public int first() {
      return myFirst;
    }

    public int last() {
      return myLast;
    }

    public static class ArrayMapping {
    }

    public static class ArrayWithLastHashMapping {
    }

    public static class HashMapping {
    }

    public static class SingleElementMapping {
    }
  }

  public static class Problem {
  }

}
