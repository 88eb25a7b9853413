/*
 * Serializable holder for one package-visible name string, null by default.
 */
package app.diagram;

import java.io.Serializable;

final class NameHolder2 implements Serializable {
  String name;
}
