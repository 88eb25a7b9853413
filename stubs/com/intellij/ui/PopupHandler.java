// Stand-in for the host platform: shows a component's context menu (the registered action group) on a popup click.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.ide.DataManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class PopupHandler extends MouseAdapter {
  public abstract void invokePopup(java.awt.Component component, int x, int y);

  @Override
  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) invokePopup(e.getComponent(), e.getX(), e.getY());
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) invokePopup(e.getComponent(), e.getX(), e.getY());
  }

  /** The menu of the action group registered under [groupId], shown at the click. */
  public static PopupHandler installPopupMenu(JComponent component, String groupId, String place) {
    return install(component, () -> ActionManager.getInstance().getAction(groupId), place);
  }

  /** The menu of the action group, shown at the click. */
  public static PopupHandler installPopupMenu(JComponent component, ActionGroup group, String place) {
    return install(component, () -> group, place);
  }

  private static PopupHandler install(JComponent component, java.util.function.Supplier<AnAction> groupSupplier, String place) {
    PopupHandler handler = new PopupHandler() {
      @Override
      public void invokePopup(java.awt.Component c, int x, int y) {
        if (!(groupSupplier.get() instanceof ActionGroup group)) return;
        AnActionEvent event = AnActionEvent.createEvent(group, DataManager.getInstance().getDataContext(c), null, place, ActionUiKind.NONE, null);
        JPopupMenu menu = new JPopupMenu();
        // Each child becomes a flat item named by its template text, with no update step, so
        // nothing is hidden or disabled and sub-groups are not expanded, unlike the platform's
        // action popup menu.
        for (AnAction action : group.getChildren(event)) {
          JMenuItem item = new JMenuItem(action.getTemplatePresentation().getText());
          item.addActionListener(ignored -> action.actionPerformed(
            AnActionEvent.createEvent(action, DataManager.getInstance().getDataContext(c), null, place, ActionUiKind.NONE, null)));
          menu.add(item);
        }
        menu.show(c, x, y);
      }
    };
    component.addMouseListener(handler);
    return handler;
  }
}
