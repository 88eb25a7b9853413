/*
 * Supplies method-separator line markers for Shoulda test code. Marker requests go to the shared
 * Ruby separator builder, which calls back into isSeparatorAllowed on this provider to decide
 * which elements get a separator.
 */
package org.jetbrains.plugins.ruby.testing.shoulda.lineMarkers;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzerSettings;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineMarkerProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineSeparatorProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;

public final class ShouldaLineMarkerProvider implements LineMarkerProvider, RubyLineSeparatorProvider {
  @Override
  public LineMarkerInfo<?> getLineMarkerInfo(final @NotNull PsiElement element) {
    // Separators are produced only while method separators are enabled in the editor settings, and
    // only for valid Ruby PSI elements.
    if ((DaemonCodeAnalyzerSettings.getInstance().SHOW_METHOD_SEPARATORS) && (element instanceof RPsiElement) && (element.isValid())) {
      return RubyLineMarkerProvider.getLineSeparator(this, element);
    }
    return null;
  }

  @Override
  public boolean isSeparatorAllowed(final PsiElement element) {
    // Block calls qualify only when Shoulda recognizes them as an example, an example group, or a
    // context before/after hook; any other block call gets no separator.
    if (element instanceof RBlockCall blockCall) {
      return ShouldaUtil.isExampleCall(blockCall) || ShouldaUtil.isExampleGroupCall(blockCall) || ShouldaUtil.isContextBeforeAfterCall(blockCall);
    }
    else if (element instanceof RContainer) {
      // Any Ruby container always qualifies, so classes and methods keep their usual separators.
      return true;
    }
    return false;
  }
}
