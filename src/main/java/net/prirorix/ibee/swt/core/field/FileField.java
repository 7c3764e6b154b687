/*
 * Holds a file or folder path as a string value and lets the user pick it through a dialog opened
 * from a selection listener. The two constructor flags choose among four SwtUtil prompts: read or
 * save, for a file or a folder. Each dialog starts at the current value when it or its parent
 * directory exists, and otherwise at the default prompt directory. The extension settings go to
 * the file dialogs and also supply a suffix when the picked name has none. isValid is true exactly
 * when getErrorMsg returns null.
 */
package net.prirorix.ibee.swt.core.field;

import java.io.File;

import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class FileField extends CallbackField<String> {
	/**
	 * Only the file save prompt receives this flag; folder prompts and read prompts ignore it.
	 */
	private boolean confirmOverwrite = true;
	public void confirmOverwrite(boolean value) {
		this.confirmOverwrite = value;
	}

	private boolean mWriteMode = false;
	private boolean mIsFolder = false;

	public FileField(String key, String label, File defaultValue,
			boolean isFolder, boolean writeMode) {
		// A null File becomes an empty string, so the String constructor always gets a non-null
		// default.
		this(key, label, defaultValue != null ? defaultValue.getAbsolutePath()
				: "", isFolder, writeMode);
	}

	public FileField(String key, String label, String defaultValue,
			boolean isFolder, boolean writeMode) {
		super(key, label, defaultValue, null);
		mWriteMode = writeMode;
		mIsFolder = isFolder;
		super.setEditable(true);
	}

	public boolean getWriteMode() {
		return mWriteMode;
	}

	public boolean getIsFolder() {
		return mIsFolder;
	}

	/**
	 * Each entry may hold several extensions separated by ';'; the labels array runs parallel to
	 * it and is passed to the file dialogs unchanged.
	 */
	private String[] automaticFileExtensions = null;
	private String[] extensionsLabels = null;

	public void setAutomaticFileExtension(String[] extensions) {
		this.automaticFileExtensions = extensions;
	}

	public void setAutomaticFileExtension(String[] extensions, String[] labels) {
		this.automaticFileExtensions = extensions;
		this.extensionsLabels = labels;
	}

	/**
	 * Wraps one extension in a one-element array, or clears the extensions for null; any labels
	 * set earlier are kept.
	 */
	public void setAutomaticFileExtension(String extension) {
		if (extension != null) {
			this.automaticFileExtensions = new String[1];
			this.automaticFileExtensions[0] = extension;
		} else {
			this.automaticFileExtensions = null;
		}
	}

	/**
	 * A null label keeps the previous labels, and a null extension clears only the extensions and
	 * leaves the labels in place.
	 */
	public void setAutomaticFileExtension(String extension, String label) {
		if (extension != null) {
			this.automaticFileExtensions = new String[1];
			this.automaticFileExtensions[0] = extension;
			if (label != null) {
				this.extensionsLabels = new String[1];
				this.extensionsLabels[0] = label;
			}
		} else {
			this.automaticFileExtensions = null;
		}
	}

	private File defaultPromptDir = null;

	public void setDefaultPromptDir(File dir) {
		defaultPromptDir = dir;
	}

	/**
	 * Example: the value "/tmp/new.txt" with an existing /tmp is returned even though the file is
	 * missing, while "/nope/dir/x" falls back to defaultPromptDir, or to null when no default is
	 * set.
	 */
	private String getPrePromptValue() {
		final String v = getValue();
		if (v != null && v.length() > 0) {
			File test = new File(v);
			if (test.exists()) {
				return v;
			}
			File parentTest = test.getParentFile();
			if (parentTest != null && parentTest.exists()
					&& parentTest.isDirectory()) {
				return v;
			}
		}
		if (defaultPromptDir == null) {
			return null;
		}
		return defaultPromptDir.getAbsolutePath();
	}

	/**
	 * The value is trimmed before use, so a blank or whitespace-only value yields null and " a.txt
	 * " yields File("a.txt").
	 */
	public File getFile() {
		String value = getValue();
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.isEmpty()) {
			return null;
		}
		return new File(value);
	}

	@Override
	public boolean isValid() {
		if (getErrorMsg() == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether the referenced file must exist
	 */
	public void addFileExistsChecker() {
		this.addFieldChecker(new FileExistsChecker());
	}

	/**
	 * Checks whether the referenced file has a certain extension
	 */
	public void addFileExtensionChecker(String extension) {
		this.addFieldChecker(new FileExtensionChecker(extension));
	}

	@Override
	public void updateUi() {
		if (isEmpty()) {
			// Calling setText only when the text differs avoids firing the Text's modify events
			// for a value it already shows.
			if (!((Text) mControl).getText().equals(getEmptyStringValue())) {
				((Text) mControl).setText(getEmptyStringValue());
			}
		} else {
			if (!((Text) mControl).getText().equals(mValue)) {
				((Text) mControl).setText(mValue);
			}
		}
	}

	@Override
	public SelectionListener createSelectionListener(Composite parent) {
		SelectionListener listener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String fileName = null;
				// The dialog title is built from the field label, for example "Select Output".
				final String dlgTitle = "Select " + FileField.this.getLabel();
				if (getIsFolder()) {
					if (getWriteMode()) {
						fileName = SwtUtil.promptDirPathSave(dlgTitle,
								getPrePromptValue(), parent.getShell());
					} else {
						fileName = SwtUtil.promptDirPathRead(dlgTitle,
								getPrePromptValue(), parent.getShell());
					}
				} else {
					if (getWriteMode()) {
						fileName = SwtUtil.promptFilePathSave(dlgTitle,
								getPrePromptValue(), parent.getShell(),
								confirmOverwrite, automaticFileExtensions,
								extensionsLabels);
					} else {
						fileName = SwtUtil.promptFilePathRead(dlgTitle,
								getPrePromptValue(), parent.getShell(),
								automaticFileExtensions, extensionsLabels);
					}
				}
				// A null or empty result, as from a cancelled dialog, leaves the value unchanged.
				if (fileName != null && fileName.length() > 0) {
					// Only the first segment of the first entry is appended. For example, the
					// entry "a;b" supplies "a" to a name picked without an extension.
					if (FileUtil.getExtension(fileName) == null
							&& automaticFileExtensions != null
							&& automaticFileExtensions.length > 0) {
						String combinedExt = automaticFileExtensions[0];
						String ext = combinedExt.split(";")[0];
						fileName = FileUtil.replaceExtension(fileName, ext);
					}
					// setValue stores the path and updateUi then copies it into the text control.
					setValue(fileName);
					updateUi();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};
		return listener;
	}

}
