/*
 * Checks that a string field names an existing file. A null or blank value fails unless allowEmpty
 * is set.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.util.file.FileUtil;

public class FileExistsChecker implements FieldData.FieldChecker<String> {

  public boolean allowEmpty = false;
  
  @Override
  public String getErrorMsg(FieldData<String> field) {
    String file = field.getValue();
    // Whitespace-only input counts as empty, so "  " is treated like null.
    if (file == null || file.trim().length() == 0) {
      if (allowEmpty) {
        return null;
      }
      return "File must not be empty";
    }
    if (FileUtil.fileExists(file)) {
      return null;
    }
    return "File '" + file + "' does not exist";
  }

}
