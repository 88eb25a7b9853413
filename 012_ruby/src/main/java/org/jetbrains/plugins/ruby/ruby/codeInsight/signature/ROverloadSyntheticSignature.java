package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

import java.util.List;

/**
 * One further signature a YARD {@code @overload} tag gives a method: its parameters and the YARD data of the tag.
 */
public interface ROverloadSyntheticSignature {
  @NotNull
  List<ArgumentInfo> getParametersInfo();

  @Nullable
  YARDMethodData getYardMethodData();
}
