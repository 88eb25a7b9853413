// Stand-in for the host platform: how action buttons paint their background: hovered ones get a light fill.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.ActionButtonComponent;

import java.awt.Color;
import java.awt.Graphics;
import javax.swing.JComponent;

public class ActionButtonLook {
  public static final ActionButtonLook SYSTEM_LOOK = new ActionButtonLook();

  public <T extends JComponent & ActionButtonComponent> void paintBackground(Graphics g, T component) {
    if (component.getPopState() == ActionButtonComponent.NORMAL) return;
    g.setColor(new Color(0, 0, 0, component.getPopState() == ActionButtonComponent.PUSHED ? 48 : 24));
    g.fillRect(0, 0, component.getWidth(), component.getHeight());
  }

  public void updateUI() {
  }
}
