/*
 * Supplies breadcrumb labels and tooltips for Rails routes files, recognised either by the name
 * routes.rb or by having an ancestor named "routes". A code block gets a label only when its block
 * call is a route call as judged by RailsRoutesPsiUtil; any other element gets none. The label is
 * the call's command plus its first argument, and the tooltip is the full call text.
 */
package org.jetbrains.plugins.ruby.rails.lang.breadcrumbs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsRoutesPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.breadcrumbs.RubyBreadcrumbsCustomizer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public final class RailsRoutesBreadcrumbsCustomizer extends RubyBreadcrumbsCustomizer {
  @Override
  public boolean isApplicable(@NotNull PsiFile file) {
    return file.getName().equals("routes.rb") ||
           VirtualFileUtil.findAncestorByName(file.getVirtualFile(), "routes", file.getProject()) != null;
  }

  @Override
  public @Nullable String getElementInfo(@NotNull PsiElement element) {
    if (!(element instanceof RCodeBlock)) {
      return null;
    }

    RPossibleCall call = ((RCodeBlock)element).getBlockCall();
    if (call != null && RailsRoutesPsiUtil.isRouteCall(call)) {
      String command = call.getCommand();
      String firstArgument = ObjectUtils.doIfNotNull(ContainerUtil.getFirstItem(call.getArguments()), it -> it.getText());
      String argSuffix = call.getArguments().size() > 1 ? ", …" : "";
      // A call with no arguments yields only its command; with two or more, the label gets a
      // trailing ", …". For example, `namespace :admin, path: "x"` becomes "namespace :admin, …".
      return firstArgument == null ? command : command + " " + firstArgument + argSuffix;
    }

    return null;
  }

  @Override
  public @Nullable String getTooltip(@NotNull PsiElement element) {
    if (!(element instanceof RCodeBlock)) {
      return null;
    }

    RBlockCall call = ((RCodeBlock)element).getBlockCall();
    if (call != null && RailsRoutesPsiUtil.isRouteCall(call)) {
      // Uses the call part of the block call, so the tooltip shows the command and its arguments.
      return call.getCall().getText();
    }

    return null;
  }
}
