/*
 * Wraps a delegate node painter to draw group nodes with an open or closed state icon. For
 * selected folder nodes it can also draw a scaled thumbnail of the folder's inner graph. Painting
 * runs delegate first, then the thumbnail, then the icon. A single state label is reused for the
 * icon and rebound to each frame by getStyle. That label also serves hit tests that produce
 * StateIconLink objects. On configuration change, group labels that still equal a default label's
 * properties get a fixed group style.
 */
package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.diagram.LinkFactory;
import app.diagram.RealizerConfigN;
import app.diagram.NodeRealizerConfigA;
import app.diagram.ParentProvider;
import app.diagram.RealizerConfigE;
import app.diagram.DefaultNodeRealizer;
import app.diagram.NodeQuery;
import app.diagram.Frame;
import app.diagram.GraphView;
import app.hierarchy.tree.HitTestDelegate;
import app.diagram.Link;
import app.diagram.RouteRenderer;
import app.diagram.RenderHints;
import app.geom.Box;
import app.geom.Rect2D;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class GroupNodePainter implements NodeRealizerConfigA, LinkFactory, RealizerConfigN, RealizerConfigE
{
   /**
    * The same key string is read as a rendering hint in getAlpha to find an icon opacity.
    */
   public static final String GROUP_STATE_STYLE_KEY = "y.view.hierarchy.GroupNodePainter.GROUP_STATE_STYLE";
   /**
    * A fresh Group's label serves as the reference that configureStyle compares other labels
    * against.
    */
   private static final ParentProvider DEFAULT_STYLE;
   private boolean groupStatePainted;
   private ParentProvider stateLabel;
   private boolean expanded;
   private Icon closedIcon;
   private Icon openIcon;
   private final NodeRealizerConfigA delegate;

   static {
      DEFAULT_STYLE = (new Group()).getLabel();
   }


   /**
    * Without a delegate, a DefaultNodeRealizer does the base painting.
    */
   public GroupNodePainter() {
      this.expanded = true;
      this.closedIcon = Icons.CLOSED_ICON;
      this.openIcon = Icons.OPEN_ICON;
      this.delegate = new DefaultNodeRealizer();
   }


   public GroupNodePainter(final NodeRealizerConfigA delegate) {
      this.expanded = true;
      this.closedIcon = Icons.CLOSED_ICON;
      this.openIcon = Icons.OPEN_ICON;
      this.delegate = delegate;
   }


   public NodeRealizerConfigA getDelegate() {
      return this.delegate;
   }


   public void paint(final Frame frame, final Graphics2D graphics) {
      this.delegate.paint(frame, graphics);
      // The thumbnail is drawn only for selected Placeable frames while group state painting is
      // on, which is off by default.
      if(frame instanceof Placeable && ((Placeable)frame).isSelected() && this.groupStatePainted) {
         this.paintGroupState(frame, graphics);
      }

      this.paintIcon(frame, graphics, false);
   }


   public void paintOverlay(final Frame frame, final Graphics2D graphics) {
      this.delegate.paintOverlay(frame, graphics);
      this.paintIcon(frame, graphics, true);
   }


   protected void paintIcon(final Frame frame, final Graphics2D graphics, final boolean overlay) {
      // The lock guards the shared state label, which getStyle rebinds to each frame it is asked
      // about.
      synchronized(this) {
         final ParentProvider label = this.getStyle(frame);
         if(label == null) {
            return;
         }

         // Icons are skipped entirely when the text rendering hint is NONE.
         if(!RenderHints.NONE.equals(graphics.getRenderingHint(RenderHints.KEY_TEXT))) {
            final float alpha = this.getAlpha(frame);
            if(alpha >= 1.0F) {
               label.paint(graphics);
               if(!HierarchyManager.shortCircuit) {
                  return;
               }
            }

            // With alpha at zero or below nothing is drawn.
            if(alpha > 0.0F) {
               // translucent icons are painted into an image first and then composited
               final Box bounds = label.getBounds();
               // Bounds are widened to whole pixels. Example: x = 2.3 and width 10 give ceil(12.3)
               // - floor(2.3) = 13 - 2 = 11.
               final int width = (int)Math.ceil(bounds.x + bounds.width) - (int)Math.floor(bounds.x);
               final int height = (int)Math.ceil(bounds.y + bounds.height) - (int)Math.floor(bounds.y);
               // Type 2 is TYPE_INT_ARGB, so the untouched pixels stay transparent.
               final BufferedImage image = new BufferedImage(width, height, 2);
               final Graphics2D imageGraphics = image.createGraphics();
               imageGraphics.translate(-bounds.x, -bounds.y);
               label.paint(imageGraphics);
               imageGraphics.dispose();
               final Composite composite = graphics.getComposite();
               final AffineTransform transform = graphics.getTransform();
               graphics.translate(bounds.x, bounds.y);
               // Rule 3 is SRC_OVER, so the image is blended over the existing content at the
               // given alpha.
               graphics.setComposite(AlphaComposite.getInstance(3, alpha));
               graphics.drawImage(image, 0, 0, null);
               // The saved transform and composite are restored so later painting is unaffected.
               graphics.setTransform(transform);
               graphics.setComposite(composite);
            }
         }

      }
   }


   /**
    * Opacity comes from an Alpha object stored under the style hint of a HitTestDelegate frame;
    * anything else gives full opacity.
    */
   protected float getAlpha(final Frame frame) {
      if(frame instanceof HitTestDelegate) {
         final Object style = ((HitTestDelegate)frame).getHint("y.view.hierarchy.GroupNodePainter.GROUP_STATE_STYLE");
         if(style instanceof Alpha) {
            return ((Alpha)style).getValue();
         }
      }

      return 1.0F;
   }


   /**
    * This works only for folder nodes in a graph with a manager. It draws the folder's inner graph
    * scaled to fit the frame area left after insets and the label.
    */
   protected void paintGroupState(final Frame frame, final Graphics2D graphics) {
      final boolean shortCircuit = HierarchyManager.shortCircuit;
      final LayoutNodeRef node = frame.getNode();
      final HierarchyManager manager = this.getManager(node.getHypergraph());
      if(manager == null) {
         return;
      }

      if(!manager.isFolderNode(node)) {
         return;
      }

      final SelectionModel innerGraph = (SelectionModel)manager.getGroupRoute(node);
      final Rect2D insets = this.getInsets(frame);
      // Example: a 100×80 frame with 15 on every side leaves a 70×50 area centered at (x + 50, y +
      // 40).
      double height = frame.getHeight() - insets.top - insets.bottom;
      double width = frame.getWidth() - insets.left - insets.right;
      double centerX = frame.getX() + insets.left + 0.5D * width;
      double centerY = frame.getY() + insets.top + 0.5D * height;
      if(frame.getLabelCount() > 0) {
         final ParentProvider label = frame.getLabel();
         if(label.isLabelEnabled()) {
            // leave room for the label
            adjust: switch(label.getPlacement()) {
            // Only placement 1 reserves space. Anchors 101, 119 and 120 take the label height off
            // and move the center up. Anchors 102, 117 and 118 take it off and move the center
            // down. Anchor 115 takes the label width off and moves the center right, and 116 moves
            // it left. Other anchors change nothing.
            case 1:
               shiftLeft: {
                  shiftRight: {
                     switch(label.getAnchor()) {
                     case 101:
                     case 119:
                     case 120:
                        break;
                     case 102:
                     case 117:
                     case 118:
                        height -= label.getHeight();
                        centerY += label.getHeight() / 2.0D;
                        if(shortCircuit) {
                           break;
                        }
                        break adjust;
                     case 115:
                        break shiftRight;
                     case 116:
                        break shiftLeft;
                     default:
                        break adjust;
                     }

                     height -= label.getHeight();
                     centerY -= label.getHeight() / 2.0D;
                     if(!shortCircuit) {
                        break;
                     }
                  }

                  width -= label.getWidth();
                  centerX += label.getWidth() / 2.0D;
                  if(!shortCircuit) {
                     break;
                  }
               }

               width -= label.getWidth();
               centerX -= label.getWidth() / 2.0D;
               break;
            default:
               break;
            }
         }
      }

      // Areas of 5 units or less in either direction are too small and get no thumbnail.
      if(!(width <= 5.0D) && !(height <= 5.0D)) {
         final AffineTransform transform = graphics.getTransform();
         graphics.translate(centerX, centerY);
         final Rectangle bounds = innerGraph.getBounds();
         // The smaller ratio keeps the aspect ratio. Example: a 70×50 area and 140×200 graph
         // bounds give min(0.5, 0.25) = 0.25.
         final double scale = Math.min(width / bounds.getWidth(), height / bounds.getHeight());
         graphics.scale(scale, scale);
         // This centers the inner graph's bounds on the area's center.
         graphics.translate(-bounds.getCenterX(), -bounds.getCenterY());
         // Zoom includes the existing horizontal scale of the graphics, so thresholds compare
         // against on-screen size.
         final double zoom = scale * transform.getScaleX();
         final Double threshold = (Double)graphics.getRenderingHint(RenderHints.KEY_SCALE);
         final RouteRenderer renderer = new RouteRenderer();
         // With no threshold, or a zoom above it, the graph is drawn filled. Below that, an
         // outline is drawn while four times the zoom still exceeds the threshold. Example: with
         // threshold 0.5, zoom 0.3 gives an outline and zoom 0.1 gives nothing.
         if(threshold == null || zoom > threshold) {
            renderer.drawFilled(graphics, innerGraph);
            if(!shortCircuit) {
               graphics.setTransform(transform);
               return;
            }
         }

         if(4.0D * zoom > threshold) {
            renderer.drawOutline(graphics, innerGraph);
         }

         graphics.setTransform(transform);
      }
   }


   protected Rect2D getInsets(final Frame frame) {
      // A Placeable frame supplies its position as the insets; other frames use 15 on every side.
      return frame instanceof Placeable?((Placeable)frame).getPosition():new Rect2D(15.0D, 15.0D, 15.0D, 15.0D);
   }


   public Icon getClosedIcon() {
      return this.closedIcon;
   }


   public void setClosedIcon(final Icon icon) {
      this.closedIcon = icon;
   }


   public Icon getOpenIcon() {
      return this.openIcon;
   }


   public void setOpenIcon(final Icon icon) {
      this.openIcon = icon;
   }


   public void setExpanded(final boolean expanded) {
      this.expanded = expanded;
   }


   public boolean isExpanded() {
      return this.expanded;
   }


   /**
    * One lazily created label is reused for all frames. Selected Placeable frames get the closed
    * icon, unselected Placeable frames get the open icon, and other frames get no icon. The label
    * is detached first and bound to the frame before it is returned.
    */
   protected ParentProvider getStyle(final Frame frame) {
      final boolean shortCircuit = HierarchyManager.shortCircuit;
      if(this.stateLabel == null) {
         this.stateLabel = new ParentProvider();
         this.stateLabel.setStyle((byte)117);
         this.stateLabel.setScale(1.0D);
      }

      this.stateLabel.setFrame((Frame)null);
      if(frame instanceof Placeable) {
         if(((Placeable)frame).isSelected()) {
            // The icon is set only when it differs from the current one.
            if(this.stateLabel.getIcon() == this.closedIcon) {
               this.stateLabel.setFrame(frame);
               return this.stateLabel;
            }

            this.stateLabel.setIcon(this.closedIcon);
            if(!shortCircuit) {
               this.stateLabel.setFrame(frame);
               return this.stateLabel;
            }
         }

         if(this.stateLabel.getIcon() == this.openIcon) {
            this.stateLabel.setFrame(frame);
            return this.stateLabel;
         }

         this.stateLabel.setIcon(this.openIcon);
         if(!shortCircuit) {
            this.stateLabel.setFrame(frame);
            return this.stateLabel;
         }
      }

      if(this.stateLabel.getIcon() != null) {
         this.stateLabel.setIcon((Icon)null);
      }

      this.stateLabel.setFrame(frame);
      return this.stateLabel;
   }


   /**
    * Subclasses can override this to supply a different manager for a graph.
    */
   protected HierarchyManager getManager(final Hypergraph graph) {
      return HierarchyManager.getInstance(graph);
   }


   public boolean isPaintGroupState() {
      return this.groupStatePainted;
   }


   public void setPaintGroupState(final boolean paint) {
      this.groupStatePainted = paint;
   }


   /**
    * Only Group frames whose state icon contains the point get a link; every other case yields
    * null.
    */
   public Link createLink(final Frame frame, final GraphView view, final double x, final double y, final NodeQuery query) {
      if(frame instanceof Group) {
         return this.isHit(frame, x, y)?new StateIconLink(this, frame, view):null;
      } else {
         return null;
      }
   }


   protected boolean isHit(final Frame frame, final double x, final double y) {
      final ParentProvider label = this.getStyle(frame);
      return label != null && label.contains(x, y);
   }


   /**
    * The group style is applied only to labels whose compared properties all match the default
    * label, so customized labels are left alone.
    */
   public void onConfigurationChange(final Frame frame) {
      if(frame instanceof Group) {
         final ParentProvider label = ((Group)frame).getLabel();
         if(label != null && this.configureStyle(frame, label)) {
            this.applyStyle(frame, label);
         }

      }
   }


   protected boolean configureStyle(final Frame frame, final ParentProvider label) {
      final boolean shortCircuit = HierarchyManager.shortCircuit;
      // The non-short-circuit & evaluates every getter pair. Renderer, model and layout are
      // compared by class, and the rest by value or identity.
      final boolean matches = DEFAULT_STYLE.getPaintMode() == label.getPaintMode() & DEFAULT_STYLE.getFill() == label.getFill() & same(DEFAULT_STYLE.getFillColor(), label.getFillColor(), false) & same(DEFAULT_STYLE.getBounds(), label.getBounds(), false) & same(DEFAULT_STYLE.getFont(), label.getFont(), false) & DEFAULT_STYLE.getAlignment() == label.getAlignment() & DEFAULT_STYLE.getScale() == label.getScale() & DEFAULT_STYLE.getOffset() == label.getOffset() & same(DEFAULT_STYLE.getText(), label.getText(), false) & DEFAULT_STYLE.getHeight() == label.getHeight() & DEFAULT_STYLE.getSpacing() == label.getSpacing() & same(DEFAULT_STYLE.getIcon(), label.getIcon(), false) & same(DEFAULT_STYLE.getShape(), label.getShape(), false) & DEFAULT_STYLE.getRotation() == label.getRotation() & same(DEFAULT_STYLE.getPaint(), label.getPaint(), false) & same(DEFAULT_STYLE.getRenderer(), label.getRenderer(), true) & same(DEFAULT_STYLE.getBorder(), label.getBorder(), false) & DEFAULT_STYLE.getPlacement() == label.getPlacement() & same(DEFAULT_STYLE.getModel(), label.getModel(), true) & same(DEFAULT_STYLE.getInset(), label.getInset(), false) & DEFAULT_STYLE.getAnchor() == label.getAnchor() & DEFAULT_STYLE.getOpacity() == label.getOpacity() & same(DEFAULT_STYLE.getGap(), label.getGap(), false) & same(DEFAULT_STYLE.getLineColor(), label.getLineColor(), false) & same(DEFAULT_STYLE.getBackgroundColor(), label.getBackgroundColor(), false) & same(DEFAULT_STYLE.getLayout(), label.getLayout(), true) & DEFAULT_STYLE.getAngle() == label.getAngle() & DEFAULT_STYLE.getWidth() == label.getWidth();
      if(shortCircuit) {
         Hypergraph.shortCircuit = !Hypergraph.shortCircuit;
      }

      return matches;
   }


   /**
    * This sets a fixed style, size 16, dark gray on white, alignment 2, placement 1 and scale 0.
    */
   protected void applyStyle(final Frame frame, final ParentProvider label) {
      label.setStyle((byte)102);
      label.setSize(16);
      label.setForeground(Color.darkGray);
      label.setBackground(Color.white);
      label.setAlign((byte)2);
      label.setPlacement((byte)1);
      label.setScale(0.0D);
   }


   // compares by class instead of by value when byClass is set
   private static boolean same(Object first, Object second, final boolean byClass) {
      if(byClass) {
         if(first != null) {
            first = first.getClass();
         }

         if(second != null) {
            second = second.getClass();
         }
      }

      // Two nulls count as equal. With byClass, two distinct instances of the same class match.
      return first == second || first != null && first.equals(second);
   }


   public boolean containsPoint(final Frame frame, final double x, final double y) {
      // A delegate that can hit-test decides; otherwise the frame's box is used with its edges
      // included, so (10, 10) lies inside a 10×10 frame at the origin.
      if(this.delegate instanceof RealizerConfigE) {
         if(((RealizerConfigE)this.delegate).containsPoint(frame, x, y)) {
            return true;
         }
      } else if(x >= frame.getX() && x <= frame.getX() + frame.getWidth() && y >= frame.getY() && y <= frame.getY() + frame.getHeight()) {
         return true;
      }

      // A point missed by the node can still hit the first label.
      return frame.getLabelCount() > 0 && frame.getLabel().contains(x, y);
   }
}
