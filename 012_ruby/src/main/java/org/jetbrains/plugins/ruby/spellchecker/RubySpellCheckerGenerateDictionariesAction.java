/*
 * Editor action that generates spelling dictionaries for the current module. update enables it
 * only when a module with a Ruby SDK is found. actionPerformed then collects the SDK roots into
 * the shared Ruby dictionary and each gem's lib folder into a dictionary named after that gem,
 * writing them under a dicts folder in the module's first content root.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PlatformUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public class RubySpellCheckerGenerateDictionariesAction extends AnAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Module module = RModuleUtil.getInstance().getModule(e.getDataContext());
    // The asserts rely on update having enabled the action only when both the module and its SDK
    // were found.
    assert module != null;

    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    assert sdk != null;

    RubySpellCheckerDictionaryGenerator generator = new RubySpellCheckerDictionaryGenerator(module.getProject(), RModuleUtil.getInstance().getFirstContentRoot(module).getPath() + "/dicts");
    for (VirtualFile file : RubySdkUtil.getSdkRoots(sdk)) {
      generator.addFolder(RubySpellCheckerDictionaryGenerator.RUBY_DIC_NAME, file);
    }

    for (GemInfo gemInfo : RubyProjectGemSearchService.Companion.getAllGems(module)) {
      generator.addFolder(gemInfo.getName(), gemInfo.getLibFolder());
    }

    // Generation runs once, after every folder has been registered.
    generator.generate();
  }


  @NotNull
  @Override
  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Module module = RModuleUtil.getInstance().getModule(e.getDataContext());
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    Presentation presentation = e.getPresentation();

    boolean isEnabled = module != null && sdk != null;
    presentation.setEnabled(isEnabled);
    // Outside RubyMine the action is hidden when it cannot run; in RubyMine it stays visible but
    // disabled.
    presentation.setVisible(isEnabled || PlatformUtils.isRubyMine());
  }
}
