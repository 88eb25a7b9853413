/*
 * Treats a call argument as a reference to a partial view, reusing ViewRefParam but mapping
 * between a view name and its underscore-prefixed file name. getFileName adds the underscore going
 * from name to file, and getViewName strips it going back, rejecting files that lack it.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class PartialRefParam extends ViewRefParam {

  @Override
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
    final String message = RBundle.message("inspection.paramdef.partial.warning", ParamDef.getTextPresentationForPsiElement(element));
    return buildWarningInspection(context, element, message);
  }

  @NotNull
  @Override
  protected String getFileName(@NotNull String viewName) {
    // Partial files carry a leading underscore, so the parent's file name for a view is simply
    // prefixed with _.
    return "_" + super.getFileName(viewName);
  }

  @Nullable
  @Override
  protected String getViewName(@NotNull String forFile) {
    // When no file name can be extracted, or the name has no dot, the input string is used as it
    // stands.
    String fileName = ObjectUtils.coalesce(VfsUtil.extractFileName(forFile), forFile);
    String name = ObjectUtils.coalesce(StringUtil.substringBefore(fileName, "."), fileName);

    // For example, users/_form.html.erb gives _form.html.erb, then _form before the first dot,
    // then form; a name without the underscore returns null because it is not a partial.
    return name.startsWith("_") ? StringUtil.trimStart(name, "_") : null;
  }
}
