package org.jetbrains.plugins.ruby.jruby.warbler.ui.dialog;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.ActionLink;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.jruby.warbler.model.WarblerActionModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.WarblerActionModelChangeListener;
import org.jetbrains.plugins.ruby.jruby.warbler.model.config.WarblerConfigModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerConfigProblem;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblem;

/**
 * Edits the Warbler config of the model in place (the archive's name and its features) and shows the model's
 * environment problem with a link that asks the listeners to fix it, and its config problem; OK is enabled only
 * while there is neither.
 */
public class WarblerDialog extends DialogWrapper {
    private final WarblerActionModel model;
    private final List<WarblerDialogListener> listeners = ContainerUtil.createLockFreeCopyOnWriteList();
    private final JLabel environmentProblemLabel = new JLabel();
    private final ActionLink fixLink = new ActionLink("", e -> fireFixActionPerformed());
    private final JLabel configProblemLabel = new JLabel();

    public WarblerDialog(@NotNull final WarblerActionModel model) {
        super(model.getModule().getProject(), true);
        this.model = model;
        setTitle(RBundle.message("warbler.dialog.caption"));
        model.addWarblerActionModelChangeListener(new WarblerActionModelChangeListener() {
            @Override
            public void environmentProblemChanged(WarblerEnvironmentProblem problem) {
                updateProblems();
            }

            @Override
            public void configProblemChanged(WarblerConfigProblem problem) {
                updateProblems();
            }
        });
        init();
        updateProblems();
    }

    public void addWarblerDialogListener(@NotNull final WarblerDialogListener listener) {
        listeners.add(listener);
    }

    @Override
    protected JComponent createCenterPanel() {
        final WarblerConfigModel config = model.getConfig();
        final JTextField fileName = new JTextField(config.getFileName());
        fileName.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                config.setFileName(fileName.getText());
            }
        });
        return FormBuilder.createFormBuilder()
            .addLabeledComponent(RBundle.message("warbler.dialog.file.name"), fileName)
            .addComponent(createCheckBox("warbler.dialog.executable", config.isExecutable(), config::setExecutable))
            .addComponent(createCheckBox("warbler.dialog.precompiled", config.isPrecompiled(), config::setPrecompiled))
            .addComponent(createCheckBox("warbler.dialog.gem.jar", config.isGemJar(), config::setGemJar))
            .addComponent(createCheckBox("warbler.dialog.trace", config.isTrace(), config::setTrace))
            .addComponent(environmentProblemLabel)
            .addComponent(fixLink)
            .addComponent(configProblemLabel)
            .getPanel();
    }

    private static JCheckBox createCheckBox(String key, boolean selected, Consumer<Boolean> setter) {
        final JCheckBox checkBox = new JCheckBox(RBundle.message(key), selected);
        checkBox.addItemListener(e -> setter.accept(checkBox.isSelected()));
        return checkBox;
    }

    private void updateProblems() {
        final WarblerEnvironmentProblem environmentProblem = model.getEnvironmentProblem();
        final WarblerConfigProblem configProblem = model.getConfigProblem();
        environmentProblemLabel.setText(environmentProblem == null ? "" : environmentProblem.getMessage());
        fixLink.setText(environmentProblem == null ? "" : environmentProblem.getFixActionCaption());
        fixLink.setVisible(environmentProblem != null);
        configProblemLabel.setText(configProblem == null ? "" : configProblem.getMessage());
        setOKActionEnabled(environmentProblem == null && configProblem == null);
    }

    private void fireFixActionPerformed() {
        final WarblerEnvironmentProblem environmentProblem = model.getEnvironmentProblem();
        if (environmentProblem == null) return;
        for (WarblerDialogListener listener : listeners) {
            listener.fixActionPerformed(environmentProblem.getType());
        }
    }
}
