/*
 * Paste command for the diagram. It picks a paste location, may pick a group node to paste into,
 * asks the host to paste, and then selects what the paste added. The location comes from the
 * PASTE_LOCATION value or falls back to the current view's center. The group choice follows the
 * PASTE_TARGET_GROUP_POLICY value or the host default. The enabled state tracks the host's
 * emptiness through the "empty" property events it listens to.
 */
package app.diagram;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

import app.geom.Point;
import app.reflect.CandidateIterator;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import app.hierarchy.tree.HierarchyManager;

final class PasteAction extends AbstractAction implements PropertyChangeListener
{
   private final FactoryHost host;


   PasteAction(final FactoryHost host) {
      super("Paste");
      this.host = host;
      // The action starts disabled when the host has nothing to paste, and registers for later
      // changes to that state.
      this.setEnabled(!host.isEmpty());
      host.addPropertyListener(this);
   }


   public void actionPerformed(final ActionEvent event) {
      boolean shortCircuit = Frame.shortCircuit;
      final SelectionModel model = this.host.getRoute();
      // A caller may preset this value; with none, the paste goes to the origin unless the view
      // check below moves it.
      Point location = (Point)this.getValue("PASTE_LOCATION");
      if(location == null) {
         location = new Point();
      }

      final View display = FactoryHost.getView(this.host).getCurrentView();
      if(display instanceof GraphView) {
         final GraphView view = (GraphView)display;
         // A location outside the visible rectangle would paste out of sight, so the view's center
         // is used instead.
         if(!view.getVisibleRect().contains(location.x, location.y)) {
            location = new Point(view.getCenter().getX(), view.getCenter().getY());
         }
      }

      // This is the element count before pasting; the selection loop below uses the growth past it
      // to know how many new elements to mark.
      int count = model.size();
      LayoutNodeRef target = null;
      final Object policyValue = this.getValue("PASTE_TARGET_GROUP_POLICY");
      byte policy;
      // A Byte stored under PASTE_TARGET_GROUP_POLICY overrides the host's default; a missing
      // value or one of any other type uses the default.
      if(policyValue instanceof Byte) {
         policy = (Byte)policyValue;
         if(shortCircuit) {
            policy = this.host.getDefaultPolicy();
         }
      } else {
         policy = this.host.getDefaultPolicy();
      }

      done: {
         paste: {
            // Policy 1 takes the first group node hit at the location, policy 2 searches all nodes
            // for a containing or nearest group, and any other policy pastes with no target group.
            switch(policy) {
            case 1: {
               final View current = FactoryHost.getView(this.host).getCurrentView();
               NodeQuery query;
               lookup: {
                  if(current instanceof GraphView) {
                     // A graph view's own hit test yields the candidates; the reverse model
                     // iterator below serves when the current view is not a graph view.
                     query = ((GraphView)current).query(location.getX(), location.getY(), 1, false);
                     if(!shortCircuit) {
                        break lookup;
                     }
                  }

                  query = new NodeQuery(model, new IteratorFactory().reverseIterator(model, 1), location.getX(), location.getY(), false);
               }

               final HierarchyManager manager = model.getGroupManager();
               // With no group manager or no hits, the target stays null and the paste goes to the
               // top level.
               if(manager != null && query.hasNodes()) {
                  final CandidateIterator candidates = query.nodeIterator();
                  do {
                     if(!candidates.hasNext()) {
                        break paste;
                     }

                     final LayoutNodeRef candidate = (LayoutNodeRef)candidates.next();
                     if(manager.isGroupNode(candidate)) {
                        target = candidate;
                        break paste;
                     }

                     candidates.advance();
                  } while(!shortCircuit);
                  break;
               }
               break paste;
            }
            case 2:
               break;
            default:
               break paste;
            }

            // look for the group node that contains the location, else the nearest one
            boolean insideFound = false;
            double bestDistance = Double.POSITIVE_INFINITY;
            final HierarchyManager manager = model.getGroupManager();
            final NodeCursor nodes = model.nodeCursor();
            while(nodes.hasNext()) {
               final LayoutNodeRef node = nodes.current();
               if(shortCircuit) {
                  break done;
               }

               check: {
                  if(manager.isGroupNode(node)) {
                     final Frame frame = model.getConfig(node);
                     // Once a containing group is found, only other containing groups whose
                     // centers are closer replace it. Example: C (not containing, distance 2),
                     // then A (containing, 10), then B (containing, 4) ends with B; C loses once A
                     // is found.
                     if(insideFound) {
                        if(!frame.contains(location.getX(), location.getY())) {
                           break check;
                        }

                        final double distance = location.distanceTo(frame.getCenterX(), frame.getCenterY());
                        if(!(bestDistance > distance)) {
                           break check;
                        }

                        bestDistance = distance;
                        target = node;
                        if(!shortCircuit) {
                           break check;
                        }
                     }

                     // The first containing group wins over any nearer non-containing one and
                     // resets the best distance to its own center distance.
                     if(frame.contains(location.getX(), location.getY())) {
                        bestDistance = location.distanceTo(frame.getCenterX(), frame.getCenterY());
                        target = node;
                        insideFound = true;
                        if(!shortCircuit) {
                           break check;
                        }
                     }

                     final double distance = location.distanceTo(frame.getCenterX(), frame.getCenterY());
                     if(bestDistance > distance) {
                        bestDistance = distance;
                        target = node;
                     }
                  }
               }

               nodes.advance();
               if(shortCircuit) {
                  break;
               }
            }
         }

         // The target may be null here, which the host receives as is.
         this.host.paste(model, target, location.getX(), location.getY());
         model.updateViews();
      }

      final NodeCursor selection = model.selectionCursor();
      selection.reset();

      // This loop marks one element per element the paste added: it steps a selection cursor from
      // its start until the count catches up with the new size.
      while(model.size() > count) {
         model.setSelected(selection.current(), true);
         model.setNodeSelected(selection.node(), true);
         ++count;
         selection.step();
         if(shortCircuit) {
            return;
         }

         if(shortCircuit) {
            break;
         }
      }

      // The stored point becomes the default location for the next paste.
      this.putValue("PASTE_LOCATION", this.host.toPoint(location.x, location.y));
      model.notifyChanged();
   }


   /**
    * Only "empty" changes matter; other host properties leave the enabled state alone.
    */
   public void propertyChange(final PropertyChangeEvent event) {
      if(event.getPropertyName().equals("empty")) {
         this.setEnabled(!this.host.isEmpty());
      }

   }
}
