/*
 * Reacts to hierarchy events by switching the realizer of non-normal nodes between an unfolded
 * group look and a folded look. Events of type 6 set ignoreGroupNodes from the event's node, and
 * that flag decides whether later type-4 events copy the group realizer's size onto the folded
 * realizer.
 */
package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.diagram.ProxyRealizer;
import app.reflect.LayoutNodeRef;
import app.diagram.Frame;

public class HierarchyEventHandler implements HierarchyListener {
  /**
   * Starts true, so no size copying happens until a type-6 event carries a node that is not
   * normal.
   */
  boolean ignoreGroupNodes = true;
  boolean enabled   = false;
  
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  @Override
  public void onChange(HierarchyEvent e) {
    HierarchyManager manager = (HierarchyManager) e.getSource();

    if (e.getType() == 6) {
      ignoreGroupNodes = manager.isNormalNode((LayoutNodeRef)e.getData());
    }
    
    if (e.getType() == 4) {
      LayoutNodeRef node = (LayoutNodeRef) e.getData();
      Frame ref = ((SelectionModel)node.getGraph()).getRealizer(node);
      
      if(manager.isNormalNode(node)){
        return;
      }
      
      if (ref instanceof Adjustable) {
        ((Adjustable) ref).setFolded(manager.isFolderNode(node));
      } else if (ref instanceof ProxyRealizer) {
        ProxyRealizer realizer = (ProxyRealizer) ref;
        // The selection is read before the current realizer is swapped, and is put back only when
        // enabled is true.
        boolean b = realizer.isSelected();

        if (manager.isGroupNode(node)) {
          // Realizer 0 serves group nodes and is shown unfolded; realizer 1 serves every other
          // non-normal node and is shown folded.
          Frame r = realizer.getRealizer(0);
          realizer.setCurrentRealizer(r);

          if(isEnabled()){
            realizer.setSelected(b);
          }
          
          if(r instanceof Adjustable) {
            ((Adjustable)r).setFolded(false);
          }

        } else {
          Frame r = realizer.getRealizer(1);
          realizer.setCurrentRealizer(r);

          if(isEnabled()){
            realizer.setSelected(b);
          }
          
          if(!ignoreGroupNodes) {            
            r.setSize(realizer.getRealizer(0).getWidth(), realizer.getRealizer(0).getHeight());
          }

          if(r instanceof Adjustable){
            ((Adjustable)r).setFolded(true);
          }
        }
      }
    }
  }
}
