/*
 * Lists the seven field kinds, from check boxes to call-back fields.
 */
package net.prirorix.ibee.swt.core.field;

public enum FieldType {

  CHECK_BOX,
  STRING,
  DROPDOWN,
  FILE,
  LABEL,
  FOLDER,
  CALL_BACK;
  
}
