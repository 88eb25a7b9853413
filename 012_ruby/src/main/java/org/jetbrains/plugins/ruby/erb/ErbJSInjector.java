/*
 * Injects JavaScript into the bodies of javascript_tag calls in Erb files, in two forms. When the
 * element is a call, its first argument must be a string literal, and the literal's text without
 * its first and last character is injected. When the element's parent is a do-block call, the text
 * between scriptlet markers inside the block's compound statement is injected instead. Both paths
 * first require the Erb view provider, the exact command name and a registered JavaScript
 * language, and inject only if the chosen host reports itself valid.
 */
package org.jetbrains.plugins.ruby.erb;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.psi.ErbTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Handles javascript_tag and javascript_tag() do ... end patterns in Erb files
 */
public final class ErbJSInjector implements MultiHostInjector {

  @Override
  public void getLanguagesToInject(@NotNull final MultiHostRegistrar registrar, @NotNull final PsiElement context) {
    final PsiFile psiFile = context.getContainingFile();

    // Restricts the injection to files served by the Erb view provider, so Ruby files with the
    // same calls are not affected.
    if (psiFile == null || !(psiFile.getViewProvider() instanceof ErbFileViewProvider)) return;

    RPossibleCall call;
    // A call element is its own call; a do-block is resolved through its parent call, and any
    // other element is ignored.
    if (context instanceof RCall) {
      call = (RPossibleCall)context;
    }
    else if (context.getParent() instanceof RDoBlockCall) {
      call = ((RDoBlockCall)context.getParent()).getCall();
    }
    else {
      return;
    }

    String name = call.getCommand();
    // Matches the exact command name only.
    if (name == null || !name.equals("javascript_tag")) return;

    final Language jsLanguage = Language.findLanguageByID("JavaScript");
    if (jsLanguage == null) return;

    final PsiLanguageInjectionHost host;
    final TextRange textRange;
    if (context instanceof RCall) {
      List<RPsiElement> al = call.getArguments();
      // A call with no arguments or a non-string first argument gets no injection.
      if (al.isEmpty()) return;
      if (!(al.get(0) instanceof RBaseStringImpl)) return;

      host = (RBaseStringImpl)al.get(0);
      // For the literal 'alert(1)' of length 10 the range is 1 to 9, covering alert(1); this
      // assumes one-character delimiters on both sides.
      textRange = new TextRange(1, host.getTextLength() - 1); // Subtract one character for quotation
    }
    else {
      // Takes the first compound statement found among the block's descendants.
      RCompoundStatementImpl r = PsiTreeUtil.findChildOfType(context, RCompoundStatementImpl.class);
      if (r == null) return;

      // The body lies between the first scriptlet end and the next scriptlet start inside the
      // block; if either marker is missing, or the bounds are out of order, nothing is injected.
      int start = r.getText().indexOf(ErbTokenTypes.ERB_SCRIPTLET_END.toString()) + ErbTokenTypes.ERB_SCRIPTLET_END.toString().length();
      // Searched from the start of the text rather than from start, so a scriptlet start that
      // precedes the first scriptlet end gives end < start and the block is skipped.
      int end = r.getText().indexOf(ErbTokenTypes.ERB_SCRIPTLET_START.toString());
      if (start < ErbTokenTypes.ERB_SCRIPTLET_END.toString().length() || end < start) return;

      host = r;
      textRange = TextRange.create(start, end);
    }

    if (host.isValidHost()) {
      registrar.startInjecting(jsLanguage)
        .addPlace(null, null, host, textRange)
        .doneInjecting();
    }
  }

  @NotNull
  @Override
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    // Both kinds are needed: calls are handled directly, do-blocks through their parent call.
    return Arrays.asList(RDoCodeBlock.class, RCall.class);
  }
}
