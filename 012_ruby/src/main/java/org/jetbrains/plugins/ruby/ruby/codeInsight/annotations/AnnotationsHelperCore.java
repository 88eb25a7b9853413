package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDReturnTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

/**
 * Builds a method's annotation data.
 */
public final class AnnotationsHelperCore {
  private AnnotationsHelperCore() {
  }

  /** The annotation data of YARD data and a signature (either may be missing); nothing marks it deprecated. */
  @NotNull
  public static MethodAnnotationData createAnnotationData(@Nullable YARDMethodData yardMethodData, @Nullable RSignature sorbetSignature) {
    return new MethodAnnotationDataImpl(yardMethodData, false, sorbetSignature);
  }

  /**
   * The YARD data of a directive's own tags: the {@code @param} types by name and the first {@code @return} type. The
   * description (the directive's text before its tags) declares no types, so it adds nothing.
   */
  @NotNull
  public static YARDMethodData createYARDDataFromYardTagsAndPsiHelp(@NotNull List<? extends YARDTag> tags, @NotNull String description) {
    List<RSignature.TypedArgument> parameterTypes = new ArrayList<>();
    SerializableType returnType = null;
    for (YARDTag tag : tags) {
      if (tag instanceof YARDParamTag param && param.getTypes() != null) {
        SerializableType type = RubyCommentsHelper.parseTypes(param.getTypes());
        if (type != null) parameterTypes.add(new RSignature.TypedArgument(param.getName(), type));
      }
      else if (tag instanceof YARDReturnTag returnTag && returnTag.getTypes() != null && returnType == null) {
        returnType = RubyCommentsHelper.parseTypes(returnTag.getTypes());
      }
    }
    return new YARDMethodDataImpl(parameterTypes, returnType, false, List.of(), List.of(), List.of());
  }
}
