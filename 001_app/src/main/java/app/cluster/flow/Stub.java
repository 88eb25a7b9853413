/*
 * Declares an empty package-private class that has no members or behaviour.
 */
package app.cluster.flow;

class Stub
  {
  }
