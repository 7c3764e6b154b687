/*
 * Saves each field's value under its key and later writes the saved values back to fields with
 * matching keys.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwtFieldBackupCreator {

	public static class Backup {
		public Map<String, Object> fields = new HashMap<String, Object>();
	}

	public Backup createBackup(List<FieldData<?>> fields) {
		Backup backup = new Backup();
		for (FieldData<?> field : fields) {
			// If two fields share a key, the later one in the list overwrites the earlier entry.
			backup.fields.put(field.getKey(), field.getValue());
		}
		return(backup);
	}
	
	@SuppressWarnings("unchecked")
	public void restoreBackup(Backup backup, List<FieldData> fields) {
		for (FieldData field : fields) {
			// containsKey is used, so a saved null value is still restored, and fields whose keys
			// were not saved keep their current values.
			if (!backup.fields.containsKey(field.getKey())) {
				continue;
			}
			field.setValue(backup.fields.get(field.getKey()));
		}
	}
}
