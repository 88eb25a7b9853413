/*
 * Scale listener that ignores every scale and mark value passed to it.
 */
package app.diagram;

class NullScaleListener implements app.util.ScaleListener {
  public void setScale(final double scale) {}
  public void setMark(final double mark) {}
}
