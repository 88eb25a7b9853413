/*
 * Draws editor line separators above RSpec block calls. getLineMarkerInfo acts only when method
 * separators are switched on in the daemon settings and the element is a Ruby PSI element. It then
 * passes itself as the RubyLineSeparatorProvider to RubyLineMarkerProvider.getLineSeparator, with
 * isSeparatorAllowed deciding which elements qualify.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight.lineMarkers;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzerSettings;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineMarkerProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyLineSeparatorProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

/**
 * Provides line separators for rspec calls.
 *
 */
public final class RSpecLineMarkerProvider implements LineMarkerProvider, RubyLineSeparatorProvider {
    @Override
    public LineMarkerInfo<?> getLineMarkerInfo(@NotNull PsiElement element) {
        // A null return means no marker. The settings check comes first, so no separator work runs
        // while separators are switched off.
        if (DaemonCodeAnalyzerSettings.getInstance().SHOW_METHOD_SEPARATORS && element instanceof RPsiElement) {
            return RubyLineMarkerProvider.getLineSeparator(this, element);
        }

        return null;
    }

    @Override
    public boolean isSeparatorAllowed(PsiElement element) {
        // Only block calls can qualify: examples, disabled examples, before/after hooks, example
        // groups and shared example groups. Plain calls and any other element get no separator.
        if (element instanceof RBlockCall blockCall) {
            return RSpecUtil.isExampleCall(blockCall) ||
                    RSpecUtil.isDisabledExampleCall(blockCall) ||
                    RSpecUtil.isExampleBeforeAfterCall(blockCall) ||
                    RSpecUtil.isExampleGroupCall(blockCall)||
                    RSpecUtil.isSharedExampleGroupCall(blockCall);
        }
        return false;
    }
}
