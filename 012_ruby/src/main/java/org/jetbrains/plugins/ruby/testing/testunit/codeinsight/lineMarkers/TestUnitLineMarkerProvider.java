/*
 * Supplies method-separator line markers for Ruby test code. getLineMarkerInfo hands Ruby PSI
 * elements to the shared Ruby separator helper, passing itself as the separator provider, and
 * isSeparatorAllowed limits separators to method definitions and block calls recognized as test
 * closures.
 */
package org.jetbrains.plugins.ruby.testing.testunit.codeinsight.lineMarkers;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzerSettings;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineMarkerProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineSeparatorProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class TestUnitLineMarkerProvider implements LineMarkerProvider, RubyLineSeparatorProvider {

  @Override
  public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
    // Markers appear only while the global method-separator setting is on. A disabled setting or a
    // non-Ruby element both return null, meaning no marker.
    if(DaemonCodeAnalyzerSettings.getInstance().SHOW_METHOD_SEPARATORS && element instanceof RPsiElement) {
      return RubyLineMarkerProvider.getLineSeparator(this, element);
    }
    return null;
  }

  @Override
  public boolean isSeparatorAllowed(PsiElement element) {
    if (element instanceof RMethod) return true;
    // A block call qualifies only when TestUnitUtil recognizes it as a test closure, so ordinary
    // blocks get no separator. Anything that is neither a method nor a block call returns false.
    if (element instanceof RBlockCall) {
      return TestUnitUtil.isTestClosureCall((RBlockCall) element);
    }
    return false;
  }

}
