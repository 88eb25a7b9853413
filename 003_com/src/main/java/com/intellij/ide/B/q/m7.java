package com.intellij.ide.B.q;

import com.intellij.ide.B.q.m.A;
import com.intellij.openapi.ui.DialogWrapper;

import java.awt.Frame;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A message dialog with a choice of options; its exit code is the chosen option.
 */
final class m7 extends DialogWrapper {
    private final String message;
    private final String[] options;

    m7(Frame parent, long key, String message, String title, String[] options, int defaultOption, Icon icon) {
        super(false);
        this.message = message;
        this.options = options;
        // The title must be set before init, which builds and shows the dialog's panels.
        setTitle(title);
        // init must come after message is stored, because it calls createCenterPanel, which reads
        // message.
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        return new JLabel(message);
    }
}
