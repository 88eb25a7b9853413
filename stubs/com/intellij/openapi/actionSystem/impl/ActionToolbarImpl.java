// Stand-in for the host platform: a toolbar: a button for each action of its group. A press updates the action and
// performs it when it is enabled; updating sets each button as its action's presentation says.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.Presentation;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * One button per child of the group; each press or update goes through a fresh event.
 */
public class ActionToolbarImpl extends JPanel implements ActionToolbar {
  private final String myPlace;
  private final List<AnAction> myActions = new ArrayList<>();
  private final Map<AnAction, JButton> myButtons = new IdentityHashMap<>();
  private JComponent myTargetComponent;

  public ActionToolbarImpl(String place, ActionGroup group, boolean horizontal) {
    myPlace = place;
    if (horizontal) setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    else setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Children are read once here; the platform's toolbar reads the group again on update.
    for (AnAction action : group.getChildren(null)) {
      myActions.add(action);
      Presentation template = action.getTemplatePresentation();
      JButton button = new JButton(template.getIcon());
      button.setToolTipText(template.getText());
      if (template.getIcon() == null) button.setText(template.getText());
      button.addActionListener(e -> perform(action));
      myButtons.put(action, button);
      add(button);
    }
  }

  private AnActionEvent event(AnAction action) {
    DataContext context = myTargetComponent == null ? DataContext.EMPTY_CONTEXT
                                                    : SimpleDataContext.getSimpleContext(PlatformCoreDataKeys.CONTEXT_COMPONENT, myTargetComponent);
    return new AnActionEvent(context, action.getTemplatePresentation().clone(), myPlace, null);
  }

  private void perform(AnAction action) {
    AnActionEvent event = event(action);
    action.update(event);
    if (event.getPresentation().isEnabledAndVisible()) action.actionPerformed(event);
  }

  @Override
  public void updateActionsAsync() {
    // Runs at once on the caller's thread here, unlike the platform, and changes no text or icon.
    for (AnAction action : myActions) {
      AnActionEvent event = event(action);
      action.update(event);
      JButton button = myButtons.get(action);
      button.setEnabled(event.getPresentation().isEnabled());
      button.setVisible(event.getPresentation().isVisible());
    }
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void setTargetComponent(JComponent component) {
    myTargetComponent = component;
  }

  @Override
  public List<AnAction> getActions() {
    return List.copyOf(myActions);
  }
}
