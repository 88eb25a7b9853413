package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

/**
 * Binds the arguments of a call to the parameters of a method as Ruby does: required parameters before and after the
 * optional ones take one argument each, optional ones take what is left in order, a rest parameter takes the remainder,
 * and trailing {@code key: value} pairs go to the keyword parameters. Parameters that take no argument are left out.
 */
public class ArgMapping {

  /**
   * The mapping, or null when the number of positional arguments does not fit the parameters. A block that ends the
   * arguments goes to the block parameter, so it is not counted.
   */
  public static @Nullable Map<ArgumentInfo, MappingRange> get(@NotNull List<ArgumentInfo> parameters,
                                                              @NotNull List<? extends RPsiElement> arguments) {
    // A trailing block is left out of the count, and the predicate is only asked about indexes
    // below the count. E.g. foo(1, a: 2) { } counts 2.
    int count = !arguments.isEmpty() && arguments.get(arguments.size() - 1) instanceof RCodeBlock ? arguments.size() - 1 : arguments.size();
    return get(parameters, count, index -> arguments.get(index) instanceof RAssoc);
  }

  /**
   * The mapping of the arguments a bare {@code super} passes on (the method's own parameters, as they are) to the super
   * method's parameters; null when they do not fit, or when a rest parameter makes their number unknown.
   */
  public static @Nullable Map<ArgumentInfo, MappingRange> getSuper(@NotNull List<ArgumentInfo> parameters,
                                                                   @NotNull List<ArgumentInfo> passed,
                                                                   @Nullable LanguageLevel languageLevel) {
    // A block parameter passes on the block, not a positional value, so it is dropped before
    // counting.
    List<ArgumentInfo> arguments = passed.stream().filter(it -> !it.getType().isBlock()).toList();
    if (arguments.stream().anyMatch(it -> it.getType() == ArgumentInfo.Type.ARRAY)) return null;
    // Keyword parameters and a **hash pass on key: value pairs, so they count as keyword
    // arguments.
    return get(parameters, arguments.size(), index -> arguments.get(index).getType().isKeyword() ||
                                                      arguments.get(index).getType() == ArgumentInfo.Type.HASH);
  }

  /**
   * What is wrong with the keyword arguments of a call whose positional arguments fit: a {@code key:} that names no
   * keyword parameter (when the method takes keywords but no {@code **rest}), and a required keyword not given (unless
   * a {@code **hash} passed on may carry it).
   */
  public static @NotNull List<Problem> getArgumentsProblems(@NotNull List<? extends ArgumentInfo> parameters,
                                                            @NotNull List<? extends RPsiElement> arguments,
                                                            @NotNull Map<ArgumentInfo, MappingRange> mapping,
                                                            @NotNull PsiElement commandElement, @NotNull String command) {
    Set<String> keywords = new HashSet<>();
    // A **hash parameter accepts any key, so unknown keys are reported only when there is none.
    boolean takesAnyKeyword = false;
    for (ArgumentInfo parameter : parameters) {
      if (parameter.getType().isKeyword()) keywords.add(parameter.getName());
      if (parameter.getType() == ArgumentInfo.Type.HASH) takesAnyKeyword = true;
    }
    Set<Integer> keywordArguments = new HashSet<>();
    // Every keyword parameter holds the same range, so the set just merges them into the indexes
    // of the trailing keyword arguments.
    mapping.forEach((parameter, range) -> {
      if (range instanceof MappingRange.HashMapping hash && parameter.getType().isKeyword()) keywordArguments.addAll(hash.getElements());
    });
    List<Problem> problems = new ArrayList<>();
    Set<String> given = new HashSet<>();
    boolean mayCarryAny = false;
    for (int index : keywordArguments) {
      RPsiElement argument = arguments.get(index);
      String name = argument instanceof RAssoc assoc ? assoc.getKeyText()
                    : argument instanceof RArgument parameter && parameter.getType().isKeyword() ? parameter.getName() : null;
      if (name == null) {
        // An argument whose key cannot be read may carry any key, so missing required keywords are
        // no longer reported.
        mayCarryAny = true;
      }
      else if (given.add(name) && !keywords.contains(name) && !takesAnyKeyword) {
        problems.add(new Problem(argument, argument, RBundle.message("ruby.inspection.incorrect.call.argument.count.unknown.keyword", command, name)));
      }
    }
    for (ArgumentInfo parameter : parameters) {
      // Only KEYREQ counts; optional keywords may be left out.
      if (parameter.getType() == ArgumentInfo.Type.KEYREQ && !mayCarryAny && !given.contains(parameter.getName())) {
        problems.add(new Problem(commandElement, commandElement,
                                 RBundle.message("ruby.inspection.incorrect.call.argument.count.missing.keyword", command, parameter.getName())));
      }
    }
    return problems;
  }

  /**
   * The mapping of arguments given by their incoming kinds (the key texts and the language level are not needed to
   * map them): trailing assocs, and the argument typed inside a hash, are the keyword arguments.
   */
  public static @Nullable Map<ArgumentInfo, MappingRange> get(@NotNull List<ArgumentInfo> parameters,
                                                              @NotNull Function1<Integer, String> assocText,
                                                              @NotNull List<IncomingType> incomingTypes,
                                                              @Nullable LanguageLevel languageLevel) {
    // Any incoming kind other than SIMPLE counts as a keyword argument.
    return get(parameters, incomingTypes.size(), index -> incomingTypes.get(index) != IncomingType.SIMPLE);
  }

  /** How the argument is passed: an assoc as a keyword argument, anything else by position. */
  public static @NotNull IncomingType getIncomingType(@Nullable RPsiElement argument) {
    return argument instanceof RAssoc ? IncomingType.ASSOC : IncomingType.SIMPLE;
  }

  private static @Nullable Map<ArgumentInfo, MappingRange> get(@NotNull List<ArgumentInfo> parameters, int argumentCount,
                                                               @NotNull IntPredicate isKeywordArgument) {
    // Index of the first trailing keyword argument; argumentCount when there are none.
    int keywordStart = argumentCount;
    // Without a keyword or **hash parameter, trailing key: value arguments are not split off and
    // are counted as positional ones.
    boolean hasKeywordParameters = parameters.stream().anyMatch(it -> it.getType().isKeyword() || it.getType() == ArgumentInfo.Type.HASH);
    while (hasKeywordParameters && keywordStart > 0 && isKeywordArgument.test(keywordStart - 1)) keywordStart--;

    List<ArgumentInfo> pre = new ArrayList<>(), optional = new ArrayList<>(), post = new ArrayList<>(), keywords = new ArrayList<>();
    ArgumentInfo rest = null;
    // A required parameter goes to post once an optional or the rest parameter has been seen;
    // block parameters take no argument and are dropped.
    for (ArgumentInfo parameter : parameters) {
      ArgumentInfo.Type type = parameter.getType();
      if (type.isKeyword() || type == ArgumentInfo.Type.HASH) keywords.add(parameter);
      else if (type == ArgumentInfo.Type.PREDEFINED) optional.add(parameter);
      else if (type == ArgumentInfo.Type.ARRAY) rest = parameter;
      else if (!type.isBlock()) (optional.isEmpty() && rest == null ? pre : post).add(parameter);
    }
    int required = pre.size() + post.size();
    // The mapping fails when there are too few positional arguments for the required parameters,
    // or too many with no rest parameter to take them. E.g. def m(a, b = 1, c) takes 2 or 3; with
    // 1 or 4 the result is null.
    if (keywordStart < required || (rest == null && keywordStart > required + optional.size())) return null;

    Map<ArgumentInfo, MappingRange> mapping = new LinkedHashMap<>();
    int next = 0;
    for (ArgumentInfo parameter : pre) mapping.put(parameter, new MappingRange.SingleElementMapping(next++));
    // Optionals are filled left to right with what the required parameters leave. E.g. def m(a, b
    // = 1, c = 2, d) with 3 arguments: a=0, b=1, d=2, and c is left out.
    int optionalTaken = Math.min(optional.size(), keywordStart - required);
    for (int i = 0; i < optionalTaken; i++) mapping.put(optional.get(i), new MappingRange.SingleElementMapping(next++));
    // Never negative: the check above keeps keywordStart - required at zero or more, and
    // optionalTaken is at most that.
    int restCount = keywordStart - required - optionalTaken;
    // A rest parameter that takes nothing is left out of the mapping.
    if (rest != null && restCount > 0) {
      // Index of the rest's last argument. Its last hash is looked for only when nothing follows
      // the rest: no post parameters and no keyword arguments split off.
      int end = next + restCount - 1;
      // Keyword arguments that end the call and go to the rest parameter are its last hash.
      int hashStart = end + 1;
      while (post.isEmpty() && end == argumentCount - 1 && hashStart > next && isKeywordArgument.test(hashStart - 1)) hashStart--;
      // With no trailing pairs, hashStart is end + 1 and the array covers the whole run.
      MappingRange.ArrayMapping array = new MappingRange.ArrayMapping(next, hashStart - 1);
      MappingRange.HashMapping hash = new MappingRange.HashMapping(indices(hashStart, end));
      // No pairs gives a plain array, only pairs gives a hash, and otherwise an array then a hash.
      // E.g. def m(*r) called as m(1, a: 2): array 0..0, hash [1].
      mapping.put(rest, hashStart > end ? array : hashStart == next ? hash : new MappingRange.ArrayWithLastHashMapping(array, hash));
      next += restCount;
    }
    for (ArgumentInfo parameter : post) mapping.put(parameter, new MappingRange.SingleElementMapping(next++));
    // With no trailing keyword arguments, keyword parameters are left out of the mapping.
    if (keywordStart < argumentCount) {
      // Every keyword and **hash parameter gets the same range of all trailing pairs; which key
      // goes to which parameter is not decided here.
      for (ArgumentInfo parameter : keywords) mapping.put(parameter, new MappingRange.HashMapping(indices(keywordStart, argumentCount - 1)));
    }
    return mapping;
  }

  private static List<Integer> indices(int first, int last) {
    List<Integer> indices = new ArrayList<>();
    // Empty when first > last.
    for (int i = first; i <= last; i++) indices.add(i);
    return indices;
  }

  /** The parameter whose range holds the argument of the given index, or null. */
  public static @Nullable ArgumentInfo getArgumentInfoByIncomingArgumentNo(@NotNull Map<ArgumentInfo, MappingRange> mapping, int argumentNo) {
    for (Map.Entry<ArgumentInfo, MappingRange> entry : mapping.entrySet()) {
      // Bounds are inclusive, so an array-with-hash range also holds its hash indexes. The first
      // match in the map's iteration order wins; keyword parameters share one range, so the
      // earliest one listed is returned.
      if (entry.getValue().first() <= argumentNo && argumentNo <= entry.getValue().last()) return entry.getKey();
    }
    return null;
  }

  /** The arguments (by index, first to last, both included) that one parameter takes. */
  public abstract static sealed class MappingRange {
    public abstract int first();

    public abstract int last();

    /** The run of arguments a rest parameter takes. */
    public static final class ArrayMapping extends MappingRange {
      private final int myFirst;
      private final int myLast;

      /**
       * Both bounds are inclusive. When last < first the range is empty; get never puts such a
       * range in a mapping.
       */
      public ArrayMapping(int first, int last) {
        myFirst = first;
        myLast = last;
      }

      @Override
      public int first() {
        return myFirst;
      }

      @Override
      public int last() {
        return myLast;
      }
    }

    /** A rest parameter's positional arguments followed by the {@code key: value} pairs that end the call. */
    public static final class ArrayWithLastHashMapping extends MappingRange {
      private final ArrayMapping myArray;
      private final HashMapping myHash;

      public ArrayWithLastHashMapping(ArrayMapping array, HashMapping hash) {
        myArray = array;
        myHash = hash;
      }

      public ArrayMapping getArray() {
        return myArray;
      }

      public HashMapping getHash() {
        return myHash;
      }

      @Override
      public int first() {
        // The array ends right before the hash begins, so the span runs from the array's first
        // index to the hash's last.
        return myArray.first();
      }

      @Override
      public int last() {
        return myHash.last();
      }
    }

    /** The {@code key: value} arguments (by index, in order) a keyword or hash parameter takes. */
    public static final class HashMapping extends MappingRange {
      private final List<Integer> myElements;

      public HashMapping(List<Integer> elements) {
        myElements = elements;
      }

      public List<Integer> getElements() {
        return myElements;
      }

      @Override
      public int first() {
        // The list must not be empty. get never puts an empty hash range in the mapping it
        // returns.
        return myElements.get(0);
      }

      @Override
      public int last() {
        return myElements.get(myElements.size() - 1);
      }
    }

    /** The one argument a positional parameter takes. */
    public static final class SingleElementMapping extends MappingRange {
      private final int myIndex;

      public SingleElementMapping(int index) {
        myIndex = index;
      }

      @Override
      public int first() {
        return myIndex;
      }

      @Override
      public int last() {
        return myIndex;
      }
    }
  }

  /** A wrong argument of a call: the elements it spans and what is wrong (its text); it offers no fixes. */
  public static class Problem {
    private final PsiElement myElement;
    private final PsiElement myEndElement;
    private final String myMessage;

    /**
     * Every problem built in this class uses the same element as start and end.
     */
    public Problem(@Nullable PsiElement element, @Nullable PsiElement endElement, @NotNull String message) {
      myElement = element;
      myEndElement = endElement;
      myMessage = message;
    }

    public @Nullable PsiElement getElement() {
      return myElement;
    }

    public @Nullable PsiElement getEndElement() {
      return myEndElement;
    }

    public @NotNull List<LocalQuickFix> getQuickFixes() {
      return List.of();
    }

    @Override
    public String toString() {
      // The message can only be read through toString.
      return myMessage;
    }
  }

}
