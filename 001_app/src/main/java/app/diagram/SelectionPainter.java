package app.diagram;

/**
 * A <CODE>SelectionPainter</CODE> is a specialized version of a <CODE>ShapeNode</CODE>
 * that can be hooked up to a <CODE>MemberSet</CODE> instance.
 */
public interface SelectionPainter extends ShapeNode {
  /**
   * This method informs the painter what <CODE>MemberSet</CODE> it is working for.
   * @param controller the controlling <CODE>MemberSet</CODE>
   */
  void notifySelected(MemberSet controller);
}
