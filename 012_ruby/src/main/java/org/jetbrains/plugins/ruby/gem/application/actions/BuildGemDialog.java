/*
 * Modal options dialog with a single free-text arguments field. Its title is built from the action
 * title and the capitalized module name, and the OK button also shows the action title. init()
 * builds the panel, and that is where the editor field gets set, so getPreferredFocusedComponent
 * and getAdditionalArguments rely on the constructor having finished.
 */
package org.jetbrains.plugins.ruby.gem.application.actions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.RawCommandLineEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUIUtil;

public class BuildGemDialog extends DialogWrapper {

    private RawCommandLineEditor scriptArgsEditor;
    private final @NlsContexts.Button String myAction;

    protected BuildGemDialog(Module module, @NlsContexts.Button String action) {
        super(module.getProject());

        myAction = action;
        String gemName = StringUtil.capitalize(module.getName());
        setTitle(RBundle.message("gem.build.options.dialog.title", myAction, gemName));
        setOKButtonText(myAction);

        init();
    }

    @Override
    protected JComponent createCenterPanel() {

        JPanel mainPanel = new JPanel(new BorderLayout());
        // The helper builds the labeled wrapper and hands back the inner editor through this Ref,
        // which is kept so the text can be read after the dialog closes.
        Ref<RawCommandLineEditor> scriptArgsEditorWrapper = new Ref<>();
        String text = RBundle.message("gem.build.options.arguments");
        LabeledComponent<RawCommandLineEditor> editorComponent = RunConfigurationUIUtil.createRawEditorComponent(scriptArgsEditorWrapper, text);
        scriptArgsEditor = scriptArgsEditorWrapper.get();
        scriptArgsEditor.setMinimumSize(new Dimension(350, -1));
        mainPanel.add(editorComponent, BorderLayout.NORTH);

        return mainPanel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return scriptArgsEditor.getTextField();
    }

    public String getAdditionalArguments() {
        // Returns the raw text as typed; GemActionBase appends it after the file name only when it
        // is non-empty.
        return scriptArgsEditor.getText();
    }
}
