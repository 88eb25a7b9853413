/*
 * A reference over the whole element that never resolves to anything. It exists only to offer the
 * "global" option forms as completion variants.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

class RbenvOptionReference extends PsiReferenceBase {
  RbenvOptionReference(PsiElement element) {
    // The range covers the entire element text, so the whole token is replaced on completion.
    super(element, TextRange.create(0, element.getTextLength()));
  }

  @Override
  public @Nullable PsiElement resolve() {
    return null;
  }

  @Override
  public Object @NotNull [] getVariants() {
    // If the SDK already has a "global" gemset, only "-global" is offered. Otherwise, and also
    // when no SDK is found, both "global" and "-global" are offered.
    com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk != null && RbenvGemsetManager.hasGemset(sdk, "global")) {
      return new String[]{"-global"};
    }
    else {
      return new String[]{"global", "-global"};
    }
  }
}
