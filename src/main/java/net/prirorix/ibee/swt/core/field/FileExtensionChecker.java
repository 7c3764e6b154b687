/*
 * Checks that a string field's value ends with a given extension, returning null when it does.
 */
package net.prirorix.ibee.swt.core.field;

public class FileExtensionChecker implements FieldData.FieldChecker<String> {

  protected String mExtension;
  
  public FileExtensionChecker(String extension) {
    mExtension = extension;
  }
  
  @Override
  public String getErrorMsg(FieldData<String> field) {
    String value = field.getValue();
    // Only the value is lower-cased, so "a.TXT" passes for ".txt" but not for ".TXT". A null value
    // fails.
    if (value != null && value.toLowerCase().endsWith(mExtension)) {
      return null;
    }
    return "File must have extension '" + mExtension + "'";
  }

}
