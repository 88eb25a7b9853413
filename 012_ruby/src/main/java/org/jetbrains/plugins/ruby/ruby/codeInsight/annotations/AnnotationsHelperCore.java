package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDParser;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOptionTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOverloadDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDReturnTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDYieldparamTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignatureImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a method's annotation data.
 */
public final class AnnotationsHelperCore {
  /**
   * Static helpers only; never instantiated.
   */
  private AnnotationsHelperCore() {
  }

  /** The annotation data of YARD data and a signature (either may be missing); nothing marks it deprecated. */
  @NotNull
  public static MethodAnnotationData createAnnotationData(@Nullable YARDMethodData yardMethodData, @Nullable RSignature sorbetSignature) {
    // Deprecation is always false here.
    return new MethodAnnotationDataImpl(yardMethodData, false, sorbetSignature);
  }

  /** The annotation data of a method's own comments: the YARD tags of the comments right above it. */
  @NotNull
  public static MethodAnnotationData createFromPsi(@NotNull RMethod method) {
    List<YARDTag> tags = YARDParser.parse(RubyCommentsUtilCore.getPsiComments(method));
    // No tags gives null YARD data rather than empty data.
    return createAnnotationData(tags.isEmpty() ? null : createYARDDataFromYardTagsAndPsiHelp(tags, ""), null);
  }

  /** The signature an {@code @overload} gives: its parameters, and the YARD data of its own tags. */
  @NotNull
  public static ROverloadSyntheticSignature getROverloadSyntheticSignature(@NotNull YARDOverloadDirective overload) {
    // The overload's child tags give its types; an @overload nested inside it becomes a nested
    // overload of its data.
    return new ROverloadSyntheticSignatureImpl(overload.getArguments().getArgumentInfos(),
                                               createYARDDataFromYardTagsAndPsiHelp(overload.getChildTags(), overload.getDescription()));
  }

  /**
   * The YARD data of a directive's own tags: {@code @param}, {@code @return}, {@code @option}, {@code @yieldparam} and
   * {@code @overload}. The description (the directive's text before its tags) declares no types, so it adds nothing.
   */
  @NotNull
  public static YARDMethodData createYARDDataFromYardTagsAndPsiHelp(@NotNull List<? extends YARDTag> tags, @NotNull String description) {
    List<RSignature.TypedArgument> parameterTypes = new ArrayList<>();
    SerializableType returnType = null;
    List<OptionInfo> options = new ArrayList<>();
    List<SerializableType> yieldParamTypes = new ArrayList<>();
    List<ROverloadSyntheticSignature> overloads = new ArrayList<>();
    for (YARDTag tag : tags) {
      // Tags without a types text add nothing. A repeated @param name is kept twice, and
      // getParameterType then finds the first.
      if (tag instanceof YARDParamTag param && param.getTypes() != null) {
        parameterTypes.add(new RSignature.TypedArgument(param.getName(), createType(param.getTypes())));
      }
      else if (tag instanceof YARDReturnTag returnTag && returnTag.getTypes() != null) {
        // A later @return replaces an earlier one.
        returnType = createType(returnTag.getTypes());
      }
      else if (tag instanceof YARDOptionTag option) {
        // @option is kept even when it declares no types.
        options.add(new OptionInfo(option.getName(), option.getOptionName(), option.getTagElement(), option.isRequired()));
      }
      else if (tag instanceof YARDYieldparamTag yieldParam && yieldParam.getTypes() != null) {
        yieldParamTypes.add(createType(yieldParam.getTypes()));
      }
      else if (tag instanceof YARDOverloadDirective overload) {
        overloads.add(getROverloadSyntheticSignature(overload));
      }
    }
    // Deprecated is always false; no tag here sets it.
    return new YARDMethodDataImpl(parameterTypes, returnType, false, options, yieldParamTypes, overloads);
  }

  /** The type a YARD types text names ({@code Array<Integer, String>, nil}): one type, or the union of the listed ones. */
  @NotNull
  private static SerializableType createType(@NotNull String types) {
    // Unparsable types give EMPTY rather than null, so the tag still counts as declared and hides
    // a signature's type in MethodAnnotationDataImpl.
    return ObjectUtils.notNull(RubyCommentsHelper.parseTypes(types), SerializableTypeUtil.EMPTY);
  }

  /**
   * The Sorbet {@code sig} call standing right before the method, or before the call ({@code private def ...}) whose
   * first argument the method is; blanks and comments between are skipped. Null when there is none.
   */
  @Nullable
  public static RCall findSorbetSignature(@NotNull RMethod method) {
    // The nearest enclosing call counts only when the method is its first argument, as in "private
    // def foo"; otherwise the method itself is the anchor.
    RCall wrapping = PsiTreeUtil.getParentOfType(method, RCall.class);
    List<?> arguments = wrapping == null ? List.of() : wrapping.getArguments();
    PsiElement anchor = !arguments.isEmpty() && arguments.get(0) == method ? wrapping : method;
    // The preceding element must be a call whose command is exactly "sig".
    return PsiTreeUtil.skipWhitespacesAndCommentsBackward(anchor) instanceof RCall call && "sig".equals(call.getCommand()) ? call : null;
  }
}
