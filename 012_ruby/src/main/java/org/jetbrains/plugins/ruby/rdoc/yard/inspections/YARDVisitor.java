/*
 * Checks each Ruby method's YARD param tags against the method's real argument names. A tag naming
 * an unknown argument is reported, and so is every repeat of a name already tagged. Each report is
 * a weak warning on the tag's range within its comment and comes with a fix that removes that tag.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;

public class YARDVisitor extends RubyInspectionVisitor {
  public YARDVisitor(@NotNull ProblemsHolder holder) {
    super(holder);
  }

  @Override
  public void visitRMethod(@NotNull RMethod rMethod) {
    List<YARDTag> tags = rMethod.getYARDTags();
    // A method without YARD tags has nothing to check, so its arguments are never looked up.
    if (tags.isEmpty()) {
      return;
    }

    final var argumentInfos = rMethod.getArgumentInfos();
    var paramNames = new HashSet<String>();
    for (var argInfo : argumentInfos) {
      paramNames.add(argInfo.getName());
    }

    // Maps each param name to the latest tag seen for it; only whether a name is present is ever
    // read.
    var paramsDeclarations = new HashMap<String, YARDTag>();
    for (YARDTag yardTag : tags) {
      if (yardTag instanceof YARDParamTag paramTag) {
        final String paramName = paramTag.getName();
        // For def m(a), a tag "@param b" is reported as naming a wrong param.
        if (!paramNames.contains(paramName)) {
          reportErrorWithQuickFix(paramTag, RBundle.message("inspection.yard.wrong.param", paramName));
        } else {
          // if a param with this name is already declared
          final var previousYardTag = paramsDeclarations.get(paramName);
          // For def m(a) with three "@param a" tags, the first passes and the second and third are
          // reported as repeats.
          if (previousYardTag != null) {
            reportErrorWithQuickFix(paramTag, RBundle.message("inspection.yard.several.param.tags", paramName));
          }
        }
        // Unknown names are stored too, but a repeated unknown name takes the wrong-param branch
        // again rather than the duplicate one.
        paramsDeclarations.put(paramName, yardTag);
      }
    }
  }

  private void reportErrorWithQuickFix(YARDParamTag tag, @InspectionMessage String message) {
    RangeInDocumentFakePsiElement tagElement = tag.getTagElement();
    // A tag without a document element has no location to highlight, so it goes unreported.
    if (tagElement == null) {
      return;
    }
    PsiElement parent = tagElement.getParent();
    // The highlight uses a range relative to the parent, while the fix gets the absolute range
    // because it looks up elements by file offset.
    TextRange textRange = tagElement.getTextRangeInParent();
    myHolder.registerProblem(
        parent,
        message,
        ProblemHighlightType.WEAK_WARNING,
        textRange,
        new RemoveTagQuickfix(tagElement.getTextRange())
    );
  }
}
