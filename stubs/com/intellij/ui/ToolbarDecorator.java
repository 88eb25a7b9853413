// Stand-in for the host platform: puts a list in a scroll pane with a toolbar of add and remove buttons beside it.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.actionSystem.AnActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.FlowLayout;

public final class ToolbarDecorator {
  private final JComponent myComponent;
  private ActionToolbarPosition myPosition = ActionToolbarPosition.RIGHT;
  private AnActionButtonRunnable myAddAction;
  private AnActionButtonRunnable myRemoveAction;
  private AnActionButtonUpdater myAddActionUpdater;
  private AnActionButtonUpdater myRemoveActionUpdater;

  private ToolbarDecorator(JComponent component) {
    myComponent = component;
  }

  public static ToolbarDecorator createDecorator(javax.swing.JList<?> list) {
    return new ToolbarDecorator(list);
  }

  public static ToolbarDecorator createDecorator(javax.swing.JTable table) {
    return new ToolbarDecorator(table);
  }

  public ToolbarDecorator setToolbarPosition(ActionToolbarPosition position) {
    myPosition = position;
    return this;
  }

  public ToolbarDecorator setAddAction(AnActionButtonRunnable action) {
    myAddAction = action;
    return this;
  }

  public ToolbarDecorator setAddActionUpdater(AnActionButtonUpdater updater) {
    myAddActionUpdater = updater;
    return this;
  }

  public ToolbarDecorator setRemoveAction(AnActionButtonRunnable action) {
    myRemoveAction = action;
    return this;
  }

  public ToolbarDecorator setRemoveActionUpdater(AnActionButtonUpdater updater) {
    myRemoveActionUpdater = updater;
    return this;
  }

  /** There are no up and down buttons here to begin with. */
  public ToolbarDecorator disableUpDownActions() {
    return this;
  }

  public JPanel createPanel() {
    JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // These are plain, always-enabled text buttons in this stub, unlike the platform's toolbar,
    // which shows icon buttons and greys one out whenever its updater reports it disabled.
    addButton(toolbar, "Add", myAddAction, myAddActionUpdater);
    addButton(toolbar, "Remove", myRemoveAction, myRemoveActionUpdater);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JScrollPane(myComponent), BorderLayout.CENTER);
    panel.add(toolbar, switch (myPosition) {
      case TOP -> BorderLayout.NORTH;
      case BOTTOM -> BorderLayout.SOUTH;
      case LEFT -> BorderLayout.WEST;
      case RIGHT -> BorderLayout.EAST;
    });
    return panel;
  }

  /** A button that runs the action when pressed, if the updater (asked with the press) enables it. */
  private static void addButton(JPanel toolbar, String text, AnActionButtonRunnable action, AnActionButtonUpdater updater) {
    if (action == null) return;
    AnActionButton button = new AnActionButton() {
      @Override
      public void actionPerformed(AnActionEvent e) {
        if (updater == null || updater.isEnabled(e)) action.run(this);
      }
    };
    JButton component = new JButton(text);
    button.setContextComponent(component);
    component.addActionListener(e -> button.actionPerformed(new AnActionEvent(null, "ToolbarDecorator")));
    toolbar.add(component);
  }
}
