/*
 * Message dialog with a fixed help topic: the constructor hands its title, message, option labels
 * and icon to the base initialisation, and the Help button opens whatever topic getHelpId returns.
 */
package org.jetbrains.plugins.ruby.rails.preload.spring;

import com.intellij.openapi.help.HelpManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DoNotAskOption;
import com.intellij.openapi.ui.messages.MessageDialog;
import com.intellij.openapi.util.NlsContexts;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringDebugConfigDialog extends MessageDialog {

  @Nullable
  private static final String HELP_ID = "dialogs.spring.debug";

  SpringDebugConfigDialog(Project project, @NlsContexts.DialogMessage String message,
                          @Nls(capitalization = Nls.Capitalization.Title)String title, String @NotNull [] options, int defaultOptionIndex,
                          int focusedOptionIndex, Icon icon) {
    super(project);
    // No do-not-ask option is supplied, and the two indexes pick entries of options as the default
    // and the focused button.
    _init(title, message, options, defaultOptionIndex, focusedOptionIndex, icon, (DoNotAskOption)null, null);
  }

  @Override
  protected @Nullable String getHelpId() {
    return HELP_ID;
  }

  @Override
  protected void doHelpAction() {
    // Goes through getHelpId rather than the constant, so a subclass overriding getHelpId also
    // changes the topic that opens.
    HelpManager.getInstance().invokeHelp(getHelpId());
  }
}
