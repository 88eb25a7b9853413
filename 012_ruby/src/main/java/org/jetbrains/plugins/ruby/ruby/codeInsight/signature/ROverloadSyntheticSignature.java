package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

import java.util.List;
import java.util.Map;

/**
 * One further signature a YARD {@code @overload} tag gives a method: its parameters and the YARD data of the tag.
 */
public interface ROverloadSyntheticSignature {
  @NotNull
  List<ArgumentInfo> getParametersInfo();

  @Nullable
  YARDMethodData getYardMethodData();

  /**
   * Whether a call with these arguments takes this signature: NO when the arguments do not map onto its parameters,
   * otherwise what the argument types say against the tag's declared types (UNSURE without YARD data). Any call may pass
   * a block, so the block does not decide.
   */
  default @NotNull ThreeState isMatch(@NotNull Project project, @NotNull List<RPsiElement> arguments, @Nullable RCodeBlock block) {
    // The block is not passed to the mapping, so it never decides the match.
    Map<ArgumentInfo, ArgMapping.MappingRange> mapping = ArgMapping.get(getParametersInfo(), arguments);
    // A failed mapping rules the signature out before any YARD data is looked at.
    if (mapping == null) return ThreeState.NO;
    YARDMethodData data = getYardMethodData();
    // The service is looked up on every call.
    return data == null ? ThreeState.UNSURE
                        : ApplicationManager.getApplication().getService(RTypeUtilService.class).getState(project, data, arguments, mapping);
  }
}
