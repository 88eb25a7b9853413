/*
 * Consumer that adds every zone filter it accepts to its FilterRegistry.
 */
package app.diagram;

class RegistryListener implements FilterConsumer {
  private final FilterRegistry outer;

  RegistryListener(FilterRegistry outer) {
    this.outer = outer;
  }

  public void accept(final ZoneFilter zoneFilter) {
    FilterRegistry.addFilter(outer, zoneFilter);
  }
}
