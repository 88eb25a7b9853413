package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;

/**
 * A method definition ({@code def name(args) ... end}).
 */
public interface RMethod extends RContainer, org.jetbrains.plugins.ruby.ruby.lang.psi.RMethodWithPossibleInlineVisibilityModifier {
  RName getMethodName();

  List<RArgument> getArguments();

  List<ArgumentInfo> getArgumentInfos();

  Visibility getVisibility();

  boolean isConstructor();

  boolean hasSuperCall();

  boolean hasYieldCall();

  /** A one-line method: {@code def name = expression}. */
  boolean isEndless();

  /**
   * The parameter list element; getArguments and getArgumentInfos give its contents.
   */
  RArgumentList getArgumentList();

  MethodAnnotationData getAnnotationData();

  /** The option keys the method's YARD documentation gives its parameters. */
  default List<OptionInfo> getOptionInfos() {
    MethodAnnotationData data = getAnnotationData();
    org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData yard = data != null ? data.getYARDMethodData() : null;
    // Returns an empty list, never null, when there is no annotation data or no YARD data.
    return yard != null ? yard.getOptionInfos() : List.of();
  }

  /** Whether the method's YARD documentation marks it {@code @deprecated}. */
  default boolean isDeprecated() {
    MethodAnnotationData data = getAnnotationData();
    org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData yard = data != null ? data.getYARDMethodData() : null;
    // False when there is no annotation data or no YARD data.
    return yard != null && yard.isDeprecated();
  }

  /** The tags of the method's YARD documentation comment, in order. */
  List<YARDTag> getYARDTags();
}
