/*
 * Applies a label's parsed string attributes to a TextElement. Static tables map the file's
 * keywords for label models, label positions and port placements to byte codes. applyAttributes
 * first sets each plain property whose attribute is not empty. It then chooses model and position
 * one way for node labels (ParentProvider) and another way for edge labels (Surface). The
 * attribute map is supplied by setAttributes, or reset by clearAttributes, before a label is
 * applied. The static parse helpers turn keywords into codes and fall back to a fixed code for
 * unknown input.
 */
package graphml.io;

import app.diagram.Frame;
import app.diagram.ParentProvider;
import app.diagram.Route;
import app.diagram.Surface;
import app.diagram.TextElement;
import app.graphml.ColorCodec;
import app.util.Logger;
import app.util.ObjectRegistry;

import java.awt.Font;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LabelAttributeParser extends GraphmlHandlerBase {

  /**
   * Maps a node-label model keyword to its code; read only when a node label carries a model
   * attribute.
   */
  public static final Map nodeLabelModels = new HashMap(11);
  /**
   * Compass anchors for node labels. A match uses the model attribute if one is given, otherwise
   * code 5.
   */
  public static final Map nodePositions;
  /**
   * Anchors that place a node label in a box position. A match forces model code 1, the same code
   * nodeLabelModels gives "internal".
   */
  public static final Map labelPositions;
  /**
   * Maps an edge-label model keyword to its code; read only for Surface labels.
   */
  public static final Map edgeLabelModels;
  /**
   * Maps an edge-label position keyword to its code; a position attribute on a Surface label is
   * looked up here.
   */
  public static final Map edgeLabelPositions;
  /**
   * Codes combine a low part for source, target or center with a high part for left, right or
   * on_edge. For example, target_left is 2 + 64 = 66, and target_right is -128 + 2 = -126 as a
   * signed byte.
   */
  public static final Map portPlacements;

  static {
    nodeLabelModels.put("free", new Byte((byte)4));
    nodeLabelModels.put("sides", new Byte((byte)3));
    nodeLabelModels.put("corners", new Byte((byte)0));
    nodeLabelModels.put("eight_pos", new Byte((byte)5));
    nodeLabelModels.put("sandwich", new Byte((byte)2));
    nodeLabelModels.put("internal", new Byte((byte)1));
    nodeLabelModels.put("edge_opposite", new Byte((byte)6));

    nodePositions = new HashMap(11);
    nodePositions.put("n", new Byte((byte)108));
    nodePositions.put("nw", new Byte((byte)104));
    nodePositions.put("ne", new Byte((byte)105));
    nodePositions.put("w", new Byte((byte)111));
    nodePositions.put("e", new Byte((byte)110));
    nodePositions.put("sw", new Byte((byte)107));
    nodePositions.put("s", new Byte((byte)109));
    nodePositions.put("se", new Byte((byte)106));

    labelPositions = new HashMap(11);
    labelPositions.put("c", new Byte((byte)100));
    labelPositions.put("t", new Byte((byte)102));
    labelPositions.put("tl", new Byte((byte)117));
    labelPositions.put("tr", new Byte((byte)118));
    labelPositions.put("r", new Byte((byte)116));
    labelPositions.put("l", new Byte((byte)115));
    labelPositions.put("bl", new Byte((byte)119));
    labelPositions.put("b", new Byte((byte)101));
    labelPositions.put("br", new Byte((byte)120));

    edgeLabelModels = new HashMap(23);
    edgeLabelModels.put("centered", new Byte((byte)1));
    edgeLabelModels.put("center_slider", new Byte((byte)5));
    edgeLabelModels.put("side_slider", new Byte((byte)6));
    edgeLabelModels.put("free", new Byte((byte)4));
    edgeLabelModels.put("two_pos", new Byte((byte)0));
    edgeLabelModels.put("three_center", new Byte((byte)3));
    edgeLabelModels.put("six_pos", new Byte((byte)2));

    edgeLabelPositions = new HashMap(23);
    edgeLabelPositions.put("center", new Byte((byte)12));
    edgeLabelPositions.put("tcentr", new Byte((byte)18));
    edgeLabelPositions.put("scentr", new Byte((byte)17));
    edgeLabelPositions.put("anywhere", new Byte((byte)99));
    edgeLabelPositions.put("stail", new Byte((byte)15));
    edgeLabelPositions.put("ttail", new Byte((byte)16));
    edgeLabelPositions.put("tail", new Byte((byte)11));
    edgeLabelPositions.put("shead", new Byte((byte)13));
    edgeLabelPositions.put("thead", new Byte((byte)14));
    edgeLabelPositions.put("head", new Byte((byte)10));

    portPlacements = new HashMap(20);
    portPlacements.put("target", new Byte((byte)2));
    portPlacements.put("target_right", new Byte((byte)-126));
    portPlacements.put("target_left", new Byte((byte)66));
    portPlacements.put("target_on_edge", new Byte((byte)34));
    portPlacements.put("source", new Byte((byte)1));
    portPlacements.put("source_right", new Byte((byte)-127));
    portPlacements.put("source_left", new Byte((byte)65));
    portPlacements.put("source_on_edge", new Byte((byte)33));
    portPlacements.put("center", new Byte((byte)4));
    portPlacements.put("center_right", new Byte((byte)-124));
    portPlacements.put("center_left", new Byte((byte)68));
    portPlacements.put("center_on_edge", new Byte((byte)36));
    portPlacements.put("anywhere", new Byte((byte)0));
    portPlacements.put("left", new Byte((byte)64));
    portPlacements.put("right", new Byte((byte)-128));
    portPlacements.put("on_edge", new Byte((byte)32));

  }
  
  public LabelAttributeParser() {
    super();
  }
  
  /**
   * The map is stored as given rather than copied, so later changes to it are seen by
   * applyAttributes.
   */
  public void setAttributes(Map x) {
    attributes = x;
  }

  /**
   * Gives a fresh empty map so that values from a previously applied label do not carry over.
   */
  public void clearAttributes() {
    attributes = new HashMap(23);
  }

  public void applyAttributes(TextElement e) {

    String s = getAttribute("text");
    if (!"".equals(s))
      e.setText(s);

    s = getAttribute("configuration");
    if (!"".equals(s))
      e.setConfiguration(s);

    s = getAttribute("fill");
    if (!"".equals(s))
      e.setFillColor(ColorCodec.decode(s));

    s = getAttribute("color");
    if (!"".equals(s))
      e.setTextColor(ColorCodec.decode(s));

    s = getAttribute("outline");
    if (!"".equals(s))
      e.setLineColor(ColorCodec.decode(s));

    // The empty check uses the raw string, and the typed getter then reads the same key again to
    // convert it.
    s = getAttribute("fontSize");
    if (!"".equals(s))
      e.setFontSize(getIntAttribute("fontSize"));

    s = getAttribute("fontStyle");		
    if (!"".equals(s))
      e.setFontStyle(parseFontStyle(s));
			
    s = getAttribute("fontName");		
    if (!"".equals(s))
      e.setFontName(s);

    s = getAttribute("alignment");
    if (!"".equals(s))
      e.setAlignment(parseAlignment(s));

    s = getAttribute("rotationAngle");
    if (!"".equals(s))
      e.setRotationAngle(getDoubleAttribute("rotationAngle"));

    s = getAttribute("visible");
    if (!"".equals(s))
      e.setVisible(getBooleanAttribute("visible"));

    // An absolute icon value is used as is; otherwise it is resolved against the URL of the graph
    // taken from the owner's tag. If neither form parses, no icon is set.
    s = getAttribute("icon");
    if (!"".equals(s)) {
      Route graph = null;
      if (e instanceof ParentProvider)
        graph = (Route)((ParentProvider)e).getOwnerGraph().getTag();
      else if (e instanceof Surface)
        graph = (Route)((Surface)e).getOwnerGraph().getTag();
      URL url = graph.getUrl();
      URL iconUrl = resolveUrl(s, url);
      if (iconUrl != null) {
        Icon icon = new ImageIcon(iconUrl);
        e.setIcon(icon);
      }
    }

    s = getAttribute("horizontalTextPosition");
    if (!"".equals(s))
      e.setHorizontalTextPosition(parseHorizontalTextPosition(s));

    s = getAttribute("verticalTextPosition");
    if (!"".equals(s))
      e.setVerticalTextPosition(parseVerticalTextPosition(s));

    s = getAttribute("iconTextGap");
    if (!"".equals(s))
      e.setIconTextGap((byte)getIntAttribute("iconTextGap"));

    // Called whether or not the attribute is present, so a missing underlineText still overwrites
    // the element's current value with whatever getBooleanAttribute returns.
    e.setUnderlineText(getBooleanAttribute("underlineText"));

    
    // User data needs both its value and its class name. The class name passes through
    // resolveClassName before loading. Both Exception and LinkageError are only logged, which
    // leaves the user data unset.
    if (attributes.containsKey("userdata") &&
        attributes.containsKey("userdataclass")) {
      String userdata = getAttribute("userdata");
      String userdataClass = getAttribute("userdataclass");

      try {
        Object o = ObjectRegistry.getDefault().deserialize(userdata, Class.forName(resolveClassName(userdataClass)));
        e.setUserData(o);
      } catch (Exception ex) {
        Logger.log("Could not parse userdata " + userdata + " ["+userdataClass+"] " + ex);
      } catch (LinkageError ex) {
        Logger.log("Could not parse userdata " + userdata + " ["+userdataClass+"] " + ex);
      }
    }


    if (attributes.containsKey("autoSizePolicy"))
      e.setAutoSizePolicy(parseAutoSizePolicy(getAttribute("autoSizePolicy")));
    // Content size is applied only when both width and height are present; either one alone is
    // ignored.
    if (attributes.containsKey("contentWidth") && 
        attributes.containsKey("contentHeight"))
      e.setContentSize(getDoubleAttribute("contentWidth"),
                       getDoubleAttribute("contentHeight"));


    // Node labels try three cases in order: a box anchor from labelPositions, then a compass
    // anchor from nodePositions, then an optional model with free placement from x and y. For
    // example, anchor "tl" gives model 1 and position 117. Anchor "nw" with no model gives model 5
    // and position 104.
    String anchor = getAttribute("anchor");
    if (e instanceof ParentProvider) {
      ParentProvider pp = (ParentProvider)e;
      Object anchorAsPos = labelPositions.get(anchor);
      if (anchorAsPos instanceof Byte) {
        e.setModel((byte)1);
        e.setPosition(((Byte)anchorAsPos).byteValue());
      }
      else {
        Object anchorAsNodePos = nodePositions.get(anchor);
        if (anchorAsNodePos instanceof Byte) {
          
          if (attributes.containsKey("model")) {
            Object model = nodeLabelModels.get(getAttribute("model"));
            if (model instanceof Byte) {
              e.setModel(((Byte)model).byteValue());
            }
          } else {
            // a compass anchor without a model implies the eight-position model
            e.setModel((byte)5);
          }

          e.setPosition(((Byte)anchorAsNodePos).byteValue());
        }
        else { 

          if (attributes.containsKey("model")) {
            Object model = nodeLabelModels.get(getAttribute("model"));
            if (model instanceof Byte) {
              e.setModel(((Byte)model).byteValue());
            }
          }

          // With x and y present, the model is forced to 4, overriding any model set just above.
          // The label is then moved by the offset between the given point and the node's position;
          // for example, x=120 on a node at x=100 moves it by 20.
          if (attributes.containsKey("x") &&
              attributes.containsKey("y")) {
            e.setModel((byte)4);
            Frame node = pp.getFrame();
                if (node != null)
                  pp.translate(getDoubleAttribute("x") - node.getX(),
                                    getDoubleAttribute("y") - node.getY());
              }
            }
          }
      // Applied to node labels in every anchor case.
      if (attributes.containsKey("borderDistance"))
        pp.setBorderDistance(getDoubleAttribute("borderDistance"));
    }
    else if (e instanceof Surface) {
      // For edge labels, a position attribute ends processing even when its keyword is not in the
      // table. Only without a position are x and y used to find a label at that point and select
      // it.
      Surface edge = (Surface)e;

      if (attributes.containsKey("model")) {
        Object model = edgeLabelModels.get(getAttribute("model"));
        if (model instanceof Byte) {
          e.setModel(((Byte)model).byteValue());
        }
      }
      if (attributes.containsKey("position")) {
        Object anchorAsPos = edgeLabelPositions.get(getAttribute("position"));
        if (anchorAsPos instanceof Byte) {
          ((Byte)anchorAsPos).byteValue();
          e.setPosition(((Byte)anchorAsPos).byteValue());
        }
        return;
      }

      if (!(attributes.containsKey("x") &&
            attributes.containsKey("y")))
        return;
      
      Object o = edge.findLabelAt(getDoubleAttribute("x"), getDoubleAttribute("y"));
      if (o != null)
        edge.select(o);
          }
      }

  /**
   * Delegates to classNameResolver; being protected, a subclass can map stored class names
   * differently.
   */
  protected String resolveClassName(String className) {
    return classNameResolver.resolve(className);
  }

  /**
   * Any keyword not listed returns 0.
   */
  public static byte parseAutoSizePolicy(String s) {
    if (s.equals("node_size"))
      return 3;
    if (s.equals("none"))
      return 4;
    if (s.equals("node_width"))
      return 1;
    if (s.equals("node_height"))
      return 2;
    return 0;
  }

  /**
   * Returns a java.awt.Font style mask; bolditalic ORs BOLD with ITALIC, and any other unlisted
   * keyword gives PLAIN.
   */
  public static int parseFontStyle(String s) {
    if (s.equals("bolditalic"))
      return Font.BOLD | Font.ITALIC;
    if (s.equals("bold"))
      return Font.BOLD;
    if (s.equals("italic"))
      return Font.ITALIC;
    return Font.PLAIN;
  }

  /**
   * Keywords not listed give 2.
   */
  public static byte parseHorizontalTextPosition(String s) {
    if (s.equals("left"))
      return 8;
    if (s.equals("right"))
      return 16;
    if (s.equals("left_aligned"))
      return 32;
    if (s.equals("right_aligned"))
      return 64;
    return 2;
  }

  /**
   * Any keyword other than top or center gives 4.
   */
  public static byte parseVerticalTextPosition(String s) {
    if (s.equals("top"))
      return 1;
    if (s.equals("center"))
      return 2;
    return 4;
  }

  /**
   * left gives 0 and right gives 2; every other keyword, center included, gives 1.
   */
  public static byte parseAlignment(String s) {
    if (s.equals("left"))
      return 0;
    if (s.equals("right"))
      return 2;
    return 1;
  }

  /**
   * Tries s as an absolute URL first, then relative to base, where a name like img/a.png replaces
   * the last path segment of base. Returns null when both forms fail to parse.
   */
  URL resolveUrl(String s, URL base) {
    try {
      return new URL(s);
    } catch (MalformedURLException mue) {}
    try {
      return new URL(base, s);
    } catch (MalformedURLException mue) {}
    return null;
  }

}
