/*
 * Supplies completion and navigation for HTTP status arguments, which may be written as a bare
 * number, a string such as "404 Not Found" or a symbol such as :not_found. The list of statuses
 * and the file that defines them come from StatusCodeRefParamService for the module.
 * processAllVariants shapes each status to fit the literal the caret is in. resolveReference
 * extracts the code or status name from the argument and points at the matching range in the
 * status file through a fake PSI element.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.Consumer;

import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class StatusCodeRefParam extends ParamDefBase {
  /**
   * Takes the three leading digits of a string literal, after optional whitespace; with MULTILINE
   * and find(), "404 Not Found" yields "404".
   */
  private static final Pattern myStringLiteralPattern = Pattern.compile("^\\s*(\\d\\d\\d).*$", Pattern.MULTILINE);

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    final List<StatusCodeRefParamService.StatusDescriptor> descriptors = StatusCodeRefParamService
      .getInstance(context.getProject())
      .getAllDescriptors(context.getModule());


    final RPsiElement element = context.getArgumentElement();
    final boolean isInSymbol = element instanceof RSymbol;
    final boolean isInString = element instanceof RStringLiteral;

    for (StatusCodeRefParamService.StatusDescriptor descriptor : descriptors) {
      final String code = descriptor.getCode();

      // The filter is tested against the numeric code for every item, including the string and
      // symbol forms built from that status.
      if (!lookupStringFilter.test(code)) {
        continue;
      }

      Icon icon = AllIcons.Nodes.Constant;
      // Shown as the type text, for example "Not Found (404)".
      final String type = descriptor.getStatus() + " (" + code + ")";
      // Inside a symbol only the symbol form is offered; inside a string only "404 Not Found";
      // anywhere else both the bare 404 and the symbol.
      if (!isInSymbol) {
        if (!isInString) {
          elementsConsumer.consume(createTypedLookupItem(context, code, type, LookupItemType.None, icon));
        }
        else {
          elementsConsumer.consume(createTypedLookupItem(context, code + " " + descriptor.getStatus(), type, LookupItemType.String, icon));
        }
      }

      final String symbol = statusToSymbol(descriptor.getStatus());
      if (!isInString) {
        elementsConsumer.consume(createTypedLookupItem(context, symbol, type, LookupItemType.Symbol, icon));
      }
    }
  }

  @Override
  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    final Module module = context.getModule();
    // A missing or disposed module gives no service data to look up, so no target is returned.
    if (module == null || module.isDisposed()) {
      return null;
    }

    final Project project = module.getProject();
    final StatusCodeRefParamService.StatusFileDescriptor fileDescriptor = StatusCodeRefParamService.getInstance(project).getStatusFileDescriptor(module);
    if (fileDescriptor == null) {
      return null;
    }

    final RPsiElement element = context.getArgumentElement();
    if (element instanceof RIntegerConstant) {
      final String statusCode = element.getText();
      return createFakeElement(project, fileDescriptor, fileDescriptor.getDescriptorByCode(statusCode));
    }
    else if (element instanceof RStringLiteral) {
      // Quotes are stripped first so the pattern sees the text itself; a string whose text does
      // not start with three digits resolves to nothing.
      final String text = TextUtil.removeQuoting(element.getText());
      final Matcher m = myStringLiteralPattern.matcher(text);
      if (m.find()) {
        final String statusCode = m.group(1);
        return createFakeElement(project, fileDescriptor, fileDescriptor.getDescriptorByCode(statusCode));
      }
    }
    else if (element instanceof RSymbol) {
      // For :not_found the content is "not_found", which is then matched against status names, not
      // codes.
      final String text = ((RSymbol)element).getContent().getText();
      return createFakeElement(project, fileDescriptor, fileDescriptor.getDescriptorByStatus(text));
    }

    return null;
  }

  @Nullable
  private static PsiElement createFakeElement(@NotNull Project project, @NotNull StatusCodeRefParamService.StatusFileDescriptor descriptor, @Nullable StatusCodeRefParamService.StatusDescriptor statusDescriptor) {
    final VirtualFile virtualFile = descriptor.getVirtualFile();
    // An unknown code or status, or a status file no longer valid on disk, gives no target.
    if (statusDescriptor == null || !virtualFile.isValid()) {
      return null;
    }

    final PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
    // The fake element covers only the status's text range in the file, so navigation lands on
    // that entry rather than on the file start.
    return psiFile != null ? new RangeInDocumentFakePsiElement(psiFile, statusDescriptor.getRange()) : null;
  }

  public static String statusToSymbol(String status) {
    // Spaces are removed before the underscore conversion, so "Not Found" becomes "NotFound"
    // first.
    return NamingConventions.toUnderscoreCase(status.replace(" ", ""));
  }
}
