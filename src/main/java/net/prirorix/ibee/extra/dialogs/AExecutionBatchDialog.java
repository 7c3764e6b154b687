/*
 * Provides a base dialog that runs a conversion either on one input file or on a batch of files
 * found under a folder, with radio buttons switching between two pages of a stack layout. The
 * field objects are built first and then placed on a single page and a batch page; the flag
 * isMultiple decides which page shows and which validators apply. launchPre turns the current
 * mode's fields into an input-to-output file map, in batch mode after the user picks files from a
 * list. perform checks for field errors and existing outputs, then hands that map to the subclass
 * through fillConfiguration and startConversion.
 */
package net.prirorix.ibee.extra.dialogs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.property.AProperty;
import net.prirorix.ibee.swt.core.dialog.AExecutionDialog;
import net.prirorix.ibee.swt.core.field.CheckboxField;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.FileField;
import net.prirorix.ibee.swt.core.field.SpinnerField;
import net.prirorix.ibee.swt.core.field.StringField;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.swt.core.widgets.SwtExecutionWidget;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * This class can be used as Super Class for conversion dialogs. It brings a lot
 * functionality in order to reduce redundant code.
 */
public abstract class AExecutionBatchDialog extends AExecutionDialog {

  private Button singleButton;
  private FileField fSingleInput;
  private FileField fSingleOutput;

  private Button multipleButton;
  /**
   * Current mode, true for batch and false for single; read by every mode-dependent validator and
   * by askInputOutputFiles, and kept in step with the radio buttons.
   */
  private boolean isMultiple = false;
  private FileField fMultipleInput;
  private FileField fSingleOutputBatch; // in case all batch results are written
                                        // into a
  // single output
  private StringField fSuffix;
  /**
   * Only created when batch results go to separate files; otherwise it stays null and
   * getNrOfThreads falls back to 1.
   */
  private SpinnerField fNrThreads;
  private CheckboxField fOverwrite;
  /**
   * Input-to-output mapping built by askInputOutputFiles and passed unchanged to startConversion;
   * in single-output batch mode every value is the same file.
   */
  private Map<File, File> inputOutputFiles;
  /**
   * Upper bound for the thread spinner, read when the spinner is created and when the batch page
   * is laid out; with the default of 1 the spinner is never placed.
   */
  private int maximumAllowedThreads = 1;
  /**
   * Always true here, so batch mode also searches the subfolders of the input folder.
   */
  private boolean recursive = true;

  protected boolean isSingleOuputForBatchExecution = false;

  private StackLayout stackLayout;
  private Composite singleComposite;
  private Composite multipleComposite;

  /**
   * Does the actual work; perform calls it last, with a map whose keys are the input files and
   * whose values are the outputs to write.
   */
  protected abstract void startConversion(SwtExecutionWidget exec, IProgressMonitor progress,
      Map<File, File> inputOutputFiles);

  protected abstract String[] getInputFileExtensions();

  protected abstract String[] getOutputFileExtensions();

  public AExecutionBatchDialog(Shell shell, String caption) {
    super(shell, caption);
    this.batchLog = true;
  }

  public AExecutionBatchDialog(Shell shell, int style, String caption) {
    super(shell, style, caption);
    this.batchLog = true;
  }

  protected FileField getSingleInputField() {
    return fSingleInput;
  }

  protected FileField getSingleOutputField() {
    return fSingleOutput;
  }

  protected FileField getMultipleInputField() {
    return fMultipleInput;
  }

  protected FileField getSingleOutputBatchField() {
    return fSingleOutputBatch;
  }

  protected Button getMultipleButton() {
    return multipleButton;
  }

  protected void setIsMultiple(boolean b) {
    this.isMultiple = b;
  }

  protected boolean isSingleExecution() {
    return !isBatchExecution();
  }

  protected boolean isBatchExecution() {
    return isMultiple;
  }

  public int getMaximumAllowedThreads() {
    return maximumAllowedThreads;
  }

  public void setMaximumAllowedThreads(int maximumAllowedThreads) {
    this.maximumAllowedThreads = maximumAllowedThreads;
  }

  /**
   * Returns the spinner value, or 1 when the spinner was never created because batch results go to
   * one output file.
   */
  public int getNrOfThreads() {
    int cnt = 1;
    if (fNrThreads != null) {
      cnt = (int) fNrThreads.getValue();
    }
    return cnt;
  }

  /**
   * If <code>true</code> the multi execution will write all the results in one
   * single output file; otherwise (default) each output will be written in a
   * separate file.
   *
   * @param b
   */
  public void setSingleOuputForBatchExecution(boolean b) {
    // Read only while the fields and the batch page are built, so it must be set before
    // createConfigSection to have any effect.
    this.isSingleOuputForBatchExecution = b;
  }

  /*****************************************************************************/
  /*********
   * fill ui fields
   * *****
  /**************************************************************************/

  public void createConfigSection(Composite parent) {
    super.initSize(0.7, 0.7);

    Group container1 = new Group(parent, SWT.NONE);
    container1.setLayout(SwtUtil.createLayout(1, false, 0));
    container1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    createStacklayoutForSingleAndBatchMode(container1);
  }

  protected void createStacklayoutForSingleAndBatchMode(Composite parent) {
    createStacklayoutForSingleAndBatchMode(parent, parent);
  }

  /**
   * Radio buttons go into ctrlParent, while the stacked single and batch pages and the shared
   * subclass fields go into contentParent.
   */
  protected void createStacklayoutForSingleAndBatchMode(Composite ctrlParent,
      Composite contentParent) {
    Composite radioContainer = new Composite(ctrlParent, SWT.NONE);
    radioContainer.setLayout(SwtUtil.createLayout(2, false, 0));
    stackLayout = new StackLayout();
    Composite stackLayoutContainer = new Composite(contentParent, SWT.NONE);
    stackLayoutContainer.setLayout(stackLayout);
    stackLayoutContainer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // The field objects must exist before the pages are built, because createSingleGUI and
    // createBatchGUI place them into composites.
    createGenericFields();
    createSpecificFields(contentParent);
    singleComposite = createSingleGUI(stackLayoutContainer);
    multipleComposite = createBatchGUI(stackLayoutContainer);
    // Shows the page that matches a mode set through setIsMultiple before construction.
    if (isMultiple) {
      stackLayout.topControl = multipleComposite;
    } else {
      stackLayout.topControl = singleComposite;
    }

    singleButton = new Button(radioContainer, SWT.RADIO);
    singleButton.setText("Single");
    singleButton.setSelection(!isMultiple);
    // Radio buttons deselect each other, so reading the batch button here yields false;
    // requestLayout makes the newly chosen page appear.
    singleButton.addListener(SWT.Selection, (e) -> {
      stackLayout.topControl = singleComposite;
      stackLayoutContainer.requestLayout();
      isMultiple = multipleButton.getSelection();
    });
    multipleButton = new Button(radioContainer, SWT.RADIO);
    multipleButton.setText("Batch");
    multipleButton.setSelection(isMultiple);
    multipleButton.addListener(SWT.Selection, (e) -> {
      stackLayout.topControl = multipleComposite;
      stackLayoutContainer.requestLayout();
      isMultiple = multipleButton.getSelection();
    });
  }

  /**
   * Which batch fields exist depends on isSingleOuputForBatchExecution: either one shared output
   * file, or a suffix, a thread count and an overwrite option for per-file outputs.
   */
  private void createGenericFields() {
    createSingleInputField();
    createSingleOutputField();
    createMultipleInputBatchField();
    if (isSingleOuputForBatchExecution) {
      createSingleOutputBatchField();
    } else {
      createMultipleSuffixBatchField();
      createThreadNumberBatchField();
      createOverwriteBatchField();
    }
  }

  protected void createSingleInputField() {
    fSingleInput = new FileField("model", "Input Model", "", false, false);
    fSingleInput.setEditable(true);
    fSingleInput.confirmOverwrite(false);
    // Joins the extensions with ';', so {"xml", "json"} becomes "xml;json".
    String combinedInputExt =
        Arrays.asList(getInputFileExtensions()).stream().collect(Collectors.joining(";"));
    fSingleInput.setAutomaticFileExtension(combinedInputExt);
    // The predicates limit these checks to single mode, so an empty single-mode field does not
    // block a batch run.
    addFieldNotEmptyChecker(fSingleInput, (f) -> isSingleExecution());
    addFileExtensionChecker(fSingleInput, (f) -> isSingleExecution(),
        () -> getInputFileExtensions());
    addFileExistsChecker(fSingleInput, (f) -> isSingleExecution());
    fSingleInput.addFieldChecker(new FieldData.FieldChecker<String>() {
      @Override
      public String getErrorMsg(FieldData<String> field) {
        if (!isSingleExecution()) {
          return null;
        }
        String value = field.getValue();
        if ((value == null) || value.equals("")) {
          return null;
        }
        if (!FileUtil.fileExists(value)) {
          return "File '" + field.getValue() + "' does not exist";
        }
        return null;
      }
    });

    fSingleInput.addModifiedListener(new FieldData.IModifiedListener<String>() {

      @Override
      public void modified(String data) {
        // Suggests an output path whenever the input changes.
        String inputFilePath =
            (fSingleInput.getFile() != null ? fSingleInput.getFile().getPath() : "");
        if ((inputFilePath == null) || (inputFilePath.length() == 0)) {
          return;
        }

        String defaultOutputPath = "";
        // When the first input and output extensions match, the extension and its dot are cut off
        // and "_output" is inserted so the output differs from the input: with extension xml,
        // /d/m.xml becomes /d/m_output.xml. Otherwise only the extension is replaced.
        if (getInputFileExtensions()[0].equalsIgnoreCase(getOutputFileExtensions()[0])) {
          defaultOutputPath = String.format("%s_output.%s",
              inputFilePath.substring(0,
                  inputFilePath.length() - getInputFileExtensions()[0].length() - 1),
              getOutputFileExtensions()[0]);
        } else {
          defaultOutputPath = FileUtil.replaceExtension(inputFilePath, getOutputFileExtensions()[0]);
        }

        // Only an empty output field is filled, so a path the user entered is never replaced.
        if (fSingleOutput.getFile() == null) {
          fSingleOutput.setValue(defaultOutputPath);
          fSingleOutput.updateUi();
        }
      }
    });
  }

  protected void createSingleOutputField() {
    fSingleOutput = new FileField("output", "Output File ", "", false, true);
    fSingleOutput.setEditable(true);
    fSingleOutput.confirmOverwrite(false);
    String combinedOutputExt =
        Arrays.asList(getOutputFileExtensions()).stream().collect(Collectors.joining(";"));
    fSingleOutput.setAutomaticFileExtension(combinedOutputExt);
    addFieldNotEmptyChecker(fSingleOutput, (f) -> isSingleExecution());
    addFileExtensionChecker(fSingleOutput, (f) -> isSingleExecution(),
        () -> getOutputFileExtensions());
  }

  protected void createMultipleInputBatchField() {
    fMultipleInput = new FileField("input", "Input Folder ", "", true, false);
    fMultipleInput.setEditable(true);
    // Only a not-empty check is attached here; the folder is searched later, in
    // askInputOutputFiles.
    addFieldNotEmptyChecker(fMultipleInput, (f) -> isBatchExecution());
  }

  protected void createSingleOutputBatchField() {
    fSingleOutputBatch = new FileField("outputBatch", "Output File ", "", false, true);
    fSingleOutputBatch.setEditable(true);
    fSingleOutputBatch.confirmOverwrite(false);
    String combinedOutputExt =
        Arrays.asList(getOutputFileExtensions()).stream().collect(Collectors.joining(";"));
    fSingleOutputBatch.setAutomaticFileExtension(combinedOutputExt);
    addFieldNotEmptyChecker(fSingleOutputBatch, (f) -> isBatchExecution());
    addFileExtensionChecker(fSingleOutputBatch, (f) -> isBatchExecution(),
        () -> getOutputFileExtensions());
  }

  protected void createMultipleSuffixBatchField() {
    fSuffix = new StringField("suffix", "Suffix", "");
    fSuffix.setDescription("Suffix to append to output file names (optional)");
  }

  protected void createThreadNumberBatchField() {
    fNrThreads = new SpinnerField("nrThreads", "Number of Threads", 1);
    fNrThreads.setMin(1);
    // The maximum is fixed at creation, so later calls to setMaximumAllowedThreads do not reach
    // this spinner.
    fNrThreads.setMax(maximumAllowedThreads);
  }

  protected void createOverwriteBatchField() {
    fOverwrite = new CheckboxField("overwrite", "Overwrite existing output files", true);
    fOverwrite.setDescription(
        "Overwrites existing output files. If not activated, an incrementing unique index is appended to existing output files");
  }

  private Composite createSingleGUI(Composite parent) {
    // A third column is added when the creator shows field descriptions.
    int columnsNb = 2;
    if (creator.getShowDescription()) {
      columnsNb = 3;
    }

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(SwtUtil.createLayout(columnsNb, false, 0));
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    creator.createField(fSingleInput, composite);
    creator.createField(fSingleOutput, composite);
    createSpecificSingleFields(composite);
    return composite;
  }

  protected void createSpecificSingleFields(Composite composite) {
    // Default implementation is empty.
  }

  private Composite createBatchGUI(Composite parent) {
    int columnsNb = 2;
    if (creator.getShowDescription()) {
      columnsNb = 3;
    }

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(SwtUtil.createLayout(columnsNb, false, 0));
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    creator.createField(fMultipleInput, composite);
    if (isSingleOuputForBatchExecution) {
      creator.createField(fSingleOutputBatch, composite);
    } else {
      creator.createField(fSuffix, composite);
      // The spinner is only placed when more than one thread is allowed; otherwise it still exists
      // unplaced, and getNrOfThreads returns the value it was created with.
      if (maximumAllowedThreads > 1) {
        creator.createField(fNrThreads, composite);
      }
      creator.createField(fOverwrite, composite);
    }
    createSpecificBatchFields(composite);

    return composite;
  }

  protected void createSpecificBatchFields(Composite composite) {
    // Default implementation is empty.
  }

  /**
   * The fields shared by both modes get their own composite in contentParent, outside the stacked
   * pages, so they stay visible in either mode.
   */
  protected void createSpecificFields(Composite parent) {
    int columnsNb = 2;
    if (creator.getShowDescription()) {
      columnsNb = 3;
    }

    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(SwtUtil.createLayout(columnsNb, false, 0));
    composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    createSpecificFieldsForSingleAndBatch(composite);
  }

  protected void createSpecificFieldsForSingleAndBatch(Composite composite) {
    // Default implementation is empty.
  }

  /**
   * Shows the found files in a list with one column holding each path relative to dirPath; a
   * cancelled or invalid dialog yields an empty list.
   */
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
      public String checkValue(File file) {
        return null;
      }

      @Override
      public int compareTo(String v1, String v2) {
        // Every pair compares as equal.
        return 0;
      }

      // The column is read-only: it has no edit value, and setEditValue rejects every change.
      @Override
      public Object getEditValue(File file) {
        return null;
      }

      @Override
      public String checkEditValue(File file, Object value) {
        return null;
      }

      @Override
      public boolean setEditValue(File file, Object value) {
        return false;
      }

      @Override
      public String toString(String value) {
        return value;
      }
    }));
    dlgSomething.open();
    if (!dlgSomething.isValid()) {
      return new ArrayList<>();
    } else {
      return dlgSomething.getSelectedElements();
    }
  }

  /**
   * Builds the file map before the run; an empty map, for example when no file was selected, stops
   * the launch.
   */
  protected boolean launchPre() {
    inputOutputFiles = askInputOutputFiles();
    if ((inputOutputFiles != null) && (inputOutputFiles.size() > 0)) {
      return true;
    }
    return false;
  }

  /**
   * Rebuilds the map on demand when it is empty, which in batch mode opens the selection dialog
   * again.
   */
  protected Map<File, File> getInputOutputFiles() {
    if ((inputOutputFiles == null) || (inputOutputFiles.size() == 0)) {
      inputOutputFiles = askInputOutputFiles();
    }
    return inputOutputFiles;
  }

  /**
   * In batch mode, collects the files under the input folder whose extension matches any input
   * extension, lets the user choose among them and maps each choice to an output file; in single
   * mode the map holds the one pair from the two single fields.
   */
  private Map<File, File> askInputOutputFiles() {
    Map<File, File> inputOutputFiles = new HashMap<>();
    if (isBatchExecution()) {
      String[] inputExtensions = getInputFileExtensions();
      List<File> inputFiles = new ArrayList<>();
      try {
        inputFiles = FileUtil.findFiles(
            fMultipleInput.getFile() != null ? fMultipleInput.getFile() : new File(""), recursive,
            (File file) -> {
              return Arrays.asList(inputExtensions).stream()
                  .anyMatch(ext -> FileUtil.hasExtension(file, ext));
            });
      } catch (IOException e1) {
        // Wraps the checked IOException from the search in the unchecked IbeeException.
        throw new IbeeException(e1);
      }

      List<File> selectedInputFiles = selectFiles(inputFiles, fMultipleInput.getFile() != null
          ? fMultipleInput.getFile().getAbsolutePath() : "");
      String[] outputExtensions = getOutputFileExtensions();
      String firstOutputExt = outputExtensions[0];

      for (File inputFile : selectedInputFiles) {
        String inputFilePath = inputFile.getPath();
        File outputFile = null;
        // In single-output mode every input maps to the same file, the one in the batch output
        // field.
        if (isSingleOuputForBatchExecution) {
          outputFile = fSingleOutputBatch.getFile();
        } else {
          // Output path is the prefix replaceExtension returns for a null extension, then the
          // optional suffix, then the first output extension: a prefix of /d/a with suffix _conv
          // and extension xml gives /d/a_conv.xml.
          String prefix = FileUtil.replaceExtension(inputFilePath, null);
          String defaultOutputPath = String.format("%s%s.%s", prefix,
              (fSuffix.isEmpty() ? "" : fSuffix.getValue()), firstOutputExt);
          outputFile = new File(defaultOutputPath);
          // With overwrite off, an existing target is swapped for the first free numbered name.
          if (!fOverwrite.getValue() && FileUtil.fileExists(outputFile)) {
            outputFile = findFreeFileName(outputFile, firstOutputExt);
          }
        }
        // Keys are input files, so each selected file appears once; HashMap iteration need not
        // follow the selection order.
        inputOutputFiles.put(inputFile, outputFile);
      }
      return inputOutputFiles;
    } else {
      inputOutputFiles.put(fSingleInput.getFile(), fSingleOutput.getFile());
      return inputOutputFiles;
    }
  }

  /**
   * Reimplementation of perform method; checks existence of output files.
   */
  @Override
  public void perform(SwtExecutionWidget exec, IProgressMonitor progress) {
    // Field validation runs first; any message is shown and nothing is started.
    String err = creator.getErrorMsg();
    if (err != null) {
      SwtUtil.showError("Execution", err, shell);
      return;
    }
    // Only the one-file outputs are confirmed here; per-file batch outputs were already renamed,
    // or accepted for overwrite, in askInputOutputFiles.
    if (isSingleExecution()) {
      String out = fSingleOutput.getValue();
      if (FileUtil.fileExists(out)) {
        if (!continueIfTargetFileExists(fSingleOutput)) {
          return;
        }
      }

    } else if (isBatchExecution() && isSingleOuputForBatchExecution) {
      String out = fSingleOutputBatch.getValue();
      if (FileUtil.fileExists(out)) {
        if (!continueIfTargetFileExists(fSingleOutputBatch)) {
          return;
        }
      }

    }
    // The subclass reads its fields into its configuration before startConversion runs on the map
    // built in launchPre.
    fillConfiguration();
    startConversion(exec, progress, inputOutputFiles);
  }

  /**
   * Ask user whether Execution should be canceled if target file exists or not.
   *
   * @param fileField
   * @return <code>true</code> if execution should continue
   */
  private boolean continueIfTargetFileExists(FileField fileField) {
    String targetFileName = (fileField.getValue() != null ? fileField.getValue() : "");
    String msg = String.format("%s '%s' exists already. Overwrite?", fileField.getLabel(),
        targetFileName);
    return SwtUtil.openConfirmDlg(shell, "File exists already", msg);
  }

  /**
   * Appends an increasing index to the prefix until a name is unused: with prefix /d/a_conv and
   * extension xml it tries /d/a_conv1.xml, then /d/a_conv2.xml and so on; a passed file that does
   * not exist is returned unchanged.
   */
  private File findFreeFileName(File outputFile, String extension) {
    String name = FileUtil.replaceExtension(outputFile.getPath(), null);
    int index = 1;
    while (FileUtil.fileExists(outputFile)) {
      String defaultOutputPath = String.format("%s%d.%s", name, index, extension);
      outputFile = new File(defaultOutputPath);
      index++;
    }
    return outputFile;
  }

  protected abstract void fillConfiguration();

  /**
   * Syncs the radio buttons and the visible page with isMultiple, for example after setIsMultiple;
   * it needs the UI to be built, since the buttons are null before that.
   */
  protected void updateFields() {
    singleButton.setSelection(!isMultiple);
    multipleButton.setSelection(isMultiple);
    if (isMultiple) {
      stackLayout.topControl = multipleComposite;
    } else {
      stackLayout.topControl = singleComposite;
    }
  }
}
