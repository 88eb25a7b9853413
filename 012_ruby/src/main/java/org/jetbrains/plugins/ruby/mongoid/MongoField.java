/*
 * Immutable pair holding a Mongoid field's name and its declared data type text, as built by
 * MongoModel.processFields from a field call.
 */
package org.jetbrains.plugins.ruby.mongoid;

import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NonNls;

public class MongoField {

  @NlsSafe
  private final String myName;
  @NlsSafe
  private final String myDataType;

  public MongoField(@NonNls String name, @NonNls String dataType) {
    myName = name;
    myDataType = dataType;
  }

  @NlsSafe
  public String getName() {
    return myName;
  }

  @NlsSafe
  public String getDataType() {
    return myDataType;
  }
}
