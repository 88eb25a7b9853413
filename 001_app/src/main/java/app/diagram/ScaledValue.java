/*
 * Keeps a raw value and returns it multiplied by a fixed factor; factor 2 and value 3 give 6.
 */
package app.diagram;

import B.model.DoubleValue;

final class ScaledValue
  implements DoubleValue
{
  private final double factor;
  private double value;

  public ScaledValue(double factor)
  {
    this.factor = factor;
  }

  public double getScaledValue() {
    return this.value * this.factor;
  }

  public void setValue(double value) {
    this.value = value;
  }
}
