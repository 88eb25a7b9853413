package app.hierarchy.tree;

import app.util.Mapper;

class IdentityMapper extends Mapper
{
   /**
    * Every key maps to itself, null included.
    */
   public Object get(final Object key) {
      return key;
   }
}
