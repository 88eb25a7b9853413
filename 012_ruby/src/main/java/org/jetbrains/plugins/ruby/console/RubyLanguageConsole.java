/*
 * Gives the Ruby console an input editor backed by a Ruby expression fragment. The fragment's
 * context is the session helper's file, and its language level comes from the project's Ruby SDK.
 * Output handling calls suppressEcho on stdout lines and receiveInputPrompt on prompt lines. A
 * main prompt closes the current session chunk, while a continuation prompt leaves it open for
 * more input.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.execution.console.LanguageConsoleImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.testFramework.LightVirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyExpressionCodeFragmentImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelServiceBase;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyLanguageConsole extends LanguageConsoleImpl {
  protected final RubyConsoleSessionHelper mySessionHelper;

  public RubyLanguageConsole(@NotNull Project project, @NotNull String title, @NotNull RubyConsoleSessionHelper sessionHelper) {
    super(new LanguageConsoleImpl.Helper(project, new LightVirtualFile("Ruby Console", RubyLanguage.INSTANCE, "")) {
      @NotNull
      @Override
      public PsiFile getFile() {
        // A new fragment is created on each call. Its context is set to the session file so that
        // references in typed code resolve against it.
        RubyExpressionCodeFragmentImpl fragment = new RubyExpressionCodeFragmentImpl(project, virtualFile, true);
        fragment.setContext(sessionHelper.getFile());
        setupLanguageLevelForFile(project, virtualFile, fragment);
        return fragment;
      }
    }.setTitle(title));
    mySessionHelper = sessionHelper;
  }

  public void setContext(@Nullable PsiElement context) {
    mySessionHelper.setContext(context);
  }

  @NotNull
  protected RubyConsoleSessionHelper getSessionHelper() {
    return mySessionHelper;
  }

  @NlsSafe
  @NotNull
  protected String suppressEcho(@NotNull String text) {
    return text;
  }

  protected void receiveInputPrompt(@NotNull String prompt) {
    setPrompt(prompt);
    // Only the main ">>" prompt commits a chunk. A "?>" prompt means a multi-line input is still
    // in progress.
    if (prompt.equals(RubyConsoleTextProcessor.INPUT_PROMPT)) {
      mySessionHelper.commitSessionChunk();
    }
  }

  private static void setupLanguageLevelForFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull PsiFile psiFile) {
    Module[] modules = ModuleManager.getInstance(project).getModules();
    LanguageLevel languageLevel = null;
    Module rubyModule = null;
    // The loop does not stop at the first match, so the last module with a Ruby SDK wins. With
    // modules A and B that both have SDKs, B's language level and B itself are used.
    for (Module module : modules) {
      Sdk sdkForModule = RModuleUtil.getInstance().findRubySdkForModule(module);
      if (sdkForModule != null) {
        languageLevel = RubyLanguageLevelService.getEffectiveLanguageLevel(sdkForModule);
        rubyModule = module;
      }
    }

    // When no module has a Ruby SDK, nothing is registered and the fragment keeps its default
    // level with no module attached.
    if (languageLevel != null) {
      RubyLanguageLevelServiceBase.registerFileLanguageLevel(file, languageLevel);
      psiFile.putUserData(ModuleUtilCore.KEY_MODULE, rubyModule);
    }
  }
}
