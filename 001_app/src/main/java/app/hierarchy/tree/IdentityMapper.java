/*
 * A data provider that maps every key to itself, so a lookup returns its argument unchanged.
 */
package app.hierarchy.tree;

import app.util.DataProviderAdapter;

class IdentityMapper extends DataProviderAdapter
{
   public Object get(final Object key) {
      return key;
   }
}
