// Stand-in for the host platform: a build number such as IU-241.1234.
package com.intellij.openapi.util;

public final class BuildNumber {
  private final String productCode;
  private final String number;

  public BuildNumber(String productCode, String number) {
    this.productCode = productCode;
    this.number = number;
  }

  public String getProductCode() {
    return productCode;
  }

  public String asStringWithoutProductCodeAndSnapshot() {
    return number.replace(".SNAPSHOT", "");
  }

  @Override
  public String toString() {
    return productCode.isEmpty() ? number : productCode + "-" + number;
  }

  public String asString() {
    return toString();
  }
}
