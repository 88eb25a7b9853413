/*
 * A Swing action that, on each event, asks its host to switch to mode 3 with the mode the host's
 * modeFor picks for that event.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModeAction extends AbstractAction
{
   private final ActionHost host;


   ModeAction(final ActionHost host, final String name) {
      super(name);
      this.host = host;
   }


   public void actionPerformed(final ActionEvent event) {
      this.host.switchMode((byte)3, this.host.modeFor(event));
   }
}
