/*
 * Form field that holds a file or folder path as a string, edited in a text box with a Browse
 * button beside its label. Typing pushes the text into the value through setValue. The button
 * opens a read or save dialog, chosen by the folder and write-mode flags and seeded from the
 * current path or a default directory. It then writes the picked path back into both the value and
 * the text box.
 */
package net.prirorix.ibee.swt.core.util;

import java.io.File;

import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FileField extends FieldData<String> {

	private boolean mWriteMode = false;
	private boolean mIsFolder = false;
	private String automaticFileExtension = null;
	private boolean confirmOverwrite = true;
	private File defaultPromptDir = null;
	private boolean readOnly = false;

	/**
	 * A File default is stored as its absolute path, and a null default becomes an empty string.
	 */
	public FileField(String key, String label, File defaultValue, boolean isFolder,
			boolean writeMode) {
		this(key, label, defaultValue != null ? defaultValue.getAbsolutePath() : "", isFolder, writeMode);
	}

	public FileField(String key, String label, String defaultValue, boolean isFolder,
			boolean writeMode) {
		super(key, label, defaultValue);
		mWriteMode = writeMode;
		mIsFolder = isFolder;
	}

	public void setReadOnly(boolean value) {
		readOnly = value;
	}
	
	public void confirmOverwrite(boolean value) {
		this.confirmOverwrite = value;
	}

    /**
     * Valid exactly when getErrorMsg returns null.
     */
    @Override
    public boolean isValid() {
        if (getErrorMsg() == null) {
            return true;
        }
        return false;
    }

	/**
	 * Expects the extension without a leading dot, e.g. "xml" becomes the dialog filter "*.xml"
	 * and is also passed to FileUtil.replaceExtension for each browsed path.
	 */
	public void setAutomaticFileExtension(String extension) {
		automaticFileExtension = extension; 
	}
	
	public void addFileExtensionChecker(String extension) {
		addFieldChecker(new FileExtensionChecker(extension));
	}
	
	/**
	 * Casts mControl to Text, and a null value clears the box. Text is compared first because
	 * setText fires the modify listener, which would call setValue again with the same string.
	 */
	@Override
	public void updateUi() {
		Text field = (Text) mControl;
		if (mValue != null) {
			if (!field.getText().equals(mValue))
				field.setText(mValue);
		} else {
			field.setText("");
		}
	}

	public boolean getWriteMode() {
		return mWriteMode;
	}

	public boolean getIsFolder() {
		return mIsFolder;
	}

	/**
	 * Adds a label and a two-column composite, holding the text box and the Browse button, to the
	 * parent and returns the text box. Because GridData is used as layout data, the parent must
	 * use a GridLayout.
	 */
	@Override
	public Control createContents(final Composite parent) {
		Label field = new Label(parent, SWT.NONE);
		field.setText(mLabel + ": ");

		Composite subC = new Composite(parent, SWT.NONE);
		subC.setLayout(SwtUtil.createLayout(2, 0));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		subC.setLayoutData(gridData);
		int style = SWT.BORDER;
		if (readOnly) {
			style |= SWT.READ_ONLY;
		}
		final Text text = new Text(subC, style);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(gridData);
		mFieldLayout = gridData;
		text.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Each keystroke updates the value at once.
				setValue(text.getText());
			}
		});
		
		Button btn = new Button(subC, SWT.NONE);
		btn.setText("Browse ... ");
		gridData = new GridData();
		gridData.horizontalIndent = 10;
		btn.setLayoutData(gridData);
		btn.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				String fileName = null;
				String dlgTitle = "Select " + getLabel();
				String[] ext = null;
				if (automaticFileExtension != null) {
					ext = new String[] { "*."+automaticFileExtension };
				}
				// Four dialogs: folder or file, each in save or open mode, and only the file-save
				// dialog is given confirmOverwrite.
				if (getIsFolder()) {
					if (getWriteMode()) {
						fileName = SwtUtil.promptDirPathSave(dlgTitle,
								getPrePromptValue(), parent.getShell(), ext);
					}
					else {
						fileName = SwtUtil.promptDirPathRead(dlgTitle,
								getPrePromptValue(), parent.getShell(), ext);						
					}
				}
				else {
					if (getWriteMode()) {						
						fileName = SwtUtil.promptFilePathSave(dlgTitle,
								getPrePromptValue(), parent.getShell(), confirmOverwrite, ext);
					}
					else {
						fileName = SwtUtil.promptFilePathRead(dlgTitle,
								getPrePromptValue(), parent.getShell(), ext);						
					}
				}
				// A cancelled dialog, which gives a null or empty path, leaves the value
				// untouched.
				if (fileName != null && fileName.length() > 0) {
					if (automaticFileExtension != null) {
						fileName = FileUtil.replaceExtension(fileName, automaticFileExtension);
					}
					setValue(fileName);
					// Mirrors the picked path into the text box.
					updateUi();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		return text;
	}

	/**
	 * Gives the dialog's starting point. That is the current value if that path exists or its
	 * parent is an existing directory, otherwise the default prompt directory's absolute path,
	 * otherwise null. E.g. "/tmp/new.txt" with /tmp present is returned as it is.
	 */
	private String getPrePromptValue() {
		String value = getValue();
		if (value != null && value.length()>0) {
			File test = new File(value);
			if (test.exists()) {
				return value;
			}
			File parentTest = test.getParentFile();
			if (parentTest != null && parentTest.exists() && parentTest.isDirectory()) {
				return value;
			}
		}
		if (defaultPromptDir == null) {
			return null;
		}
		return defaultPromptDir.getAbsolutePath();
	}

	public void setDefaultPromptDir(File dir) {
		defaultPromptDir = dir;
	}

	/**
	 * Returns null for a null or blank value. Whitespace is trimmed before the File is built,
	 * unlike getPrePromptValue, which uses the raw string.
	 */
	public File getFile() {
		String value = getValue();
		if (value == null)
			return null;
		value = value.trim();
		if (value.isEmpty())
			return null;
		return new File(value);
	}
}
