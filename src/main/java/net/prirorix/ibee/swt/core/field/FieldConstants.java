/*
 * Holds one static, mutable field-length limit, initially 1000, shared program-wide.
 */
package net.prirorix.ibee.swt.core.field;

public class FieldConstants {
  public static int fieldLengthLimit = 1000;
}
