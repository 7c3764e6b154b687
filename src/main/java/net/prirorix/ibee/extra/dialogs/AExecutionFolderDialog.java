/*
 * Provides a base dialog that runs a conversion on files picked from one input folder.
 * createConfigSection lays out the folder field and then the subclass fields. launchPre scans the
 * folder recursively for files with any input extension and lets the user choose among them, and
 * perform passes that choice to the subclass. fillConfiguration keeps the folder value in a static
 * field, so the next dialog of any subclass starts with the last folder used.
 */
package net.prirorix.ibee.extra.dialogs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.property.AProperty;
import net.prirorix.ibee.swt.core.dialog.AExecutionDialog;
import net.prirorix.ibee.swt.core.field.FileField;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.swt.core.widgets.SwtExecutionWidget;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * This class can be used as Super Class for conversion dialogs. It brings a lot
 * functionality in order to reduce redundant code.
 */
public abstract class AExecutionFolderDialog extends AExecutionDialog {

	protected FileField fFolderInput;
	/**
	 * Shared by all instances; null until fillConfiguration has stored a folder value.
	 */
	private static String lastFolderInput;
	/**
	 * Filled by launchPre and read by perform.
	 */
	private List<File> selectedFiles;
	private boolean recursive = true;

	public AExecutionFolderDialog(Shell shell, String caption) {
		super(shell, caption);
		this.batchLog = true;
	}

	public AExecutionFolderDialog(Shell shell, int style, String caption) {
		super(shell, style, caption);
		this.batchLog = true;
    // Only this constructor replaces the inherited creator with one that shows descriptions; the
    // other constructor keeps the inherited creator.
    this.creator = new SwtFieldCreator();
    this.creator.setShowDescription(true);		
	}

	/*****************************************************************************/
	/********* fill ui fields *****/
	/**************************************************************************/

	public void createConfigSection(Composite parent) {
		super.initSize(0.7, 0.7);

		Group container1 = new Group(parent, SWT.NONE);
		container1.setBackgroundMode(SWT.INHERIT_DEFAULT);
		container1.setLayout(SwtUtil.createLayout(3, false, 5));
		container1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		createGenericFields(container1);
		createSpecificFields(container1);
	}

	private void createGenericFields(Composite parent) {
		createFolderInputField(parent);
	}

	protected abstract void createSpecificFields(Composite parent);

	private void createFolderInputField(Composite parent) {
		fFolderInput = new FileField("input", "Input Folder ", lastFolderInput, true, false);
		fFolderInput.setEditable(true);
		// The predicate always holds, so the folder field must be filled in every case.
		addFieldNotEmptyChecker(fFolderInput, (f) -> (true));
		creator.createField(fFolderInput, parent);
	}

	protected boolean launchPre() {
		// This throws if the field has no file, despite the null check below. A value that is not
		// a directory skips selection and stops the launch.
		if (fFolderInput.getFile().isDirectory()) {
			String[] inputExtensions = getInputFileExtensions();
			List<File> inputFiles = new ArrayList<>();
			try {
				inputFiles = FileUtil.findFiles(fFolderInput.getFile() != null ? fFolderInput.getFile() : new File(""),
						recursive, (File file) -> {
							return Arrays.asList(inputExtensions).stream()
									.anyMatch(ext -> FileUtil.hasExtension(file, ext));
						});
			} catch (IOException e1) {
				throw new IbeeException(e1);
			}

			selectedFiles = selectFiles(inputFiles,
					fFolderInput.getFile() != null ? fFolderInput.getFile().getAbsolutePath() : "");
			// A cancelled dialog or an empty selection stops the launch.
			if (selectedFiles.size() > 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	private List<File> selectFiles(List<File> files, String dirPath) {
		DlgSelectSomething<File> dlgSomething = new DlgSelectSomething<>(shell, "Select List of Files");
		dlgSomething.setElements(files);
		dlgSomething.setDoneButtonName("Execute");
		dlgSomething.setFields(Arrays.asList(new AProperty<String, File>("File") {
			@Override
			public String getValue(File file) {
				return FileUtil.getRelativePath(file.getAbsolutePath(), dirPath);
			}

			@Override
			public String checkValue(File obj) {
				return null;
			}

			@Override
			public int compareTo(String v1, String v2) {
				return 0;
			}

			@Override
			public Object getEditValue(File obj) {
				return null;
			}

			@Override
			public String checkEditValue(File obj, Object value) {
				return null;
			}

			@Override
			public boolean setEditValue(File obj, Object value) {
				return false;
			}

			@Override
			public String toString(String v) {
				return v;
			}
		}));
		dlgSomething.open();
		if (!dlgSomething.isValid()) {
			return new ArrayList<>();
		} else {
			return dlgSomething.getSelectedElements();
		}
	}

	@Override
	public void perform(SwtExecutionWidget exec, IProgressMonitor progress) {
		// Runs before the conversion, so the folder is already stored even if startConversion
		// throws.
		fillConfiguration();
		startConversion(exec, progress, selectedFiles);
	}

	protected abstract void startConversion(SwtExecutionWidget exec, IProgressMonitor progress, List<File> inputOutputFiles);

	protected abstract String[] getInputFileExtensions();

	/**
	 * An override that skips this call stops the folder from being remembered for the next dialog.
	 */
	protected void fillConfiguration() {
		if (fFolderInput != null) {
			lastFolderInput = fFolderInput.getValue();
		}
	}
}
