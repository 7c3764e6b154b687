/*
 * Builds a license window inside a caller-supplied shell. The window shows this machine's hardware
 * key, which can be copied or saved to a .lic file, and takes a license pasted from the clipboard
 * or loaded from a file. It also shows details decoded from a license supplied up front, and
 * validates the entered text on demand. create must run first, because it sets the shell and
 * clipboard that every button handler uses. Validation goes through SoftwareLicenseCheckHelper; on
 * success the accepted text replaces the stored license and the shell closes, after which callers
 * read isLicenseValid and getLicense.
 */
package net.prirorix.ibee.licensing.ui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.prirorix.ibee.licensing.core.hardwarekey.HardwareKeyHelper;
import net.prirorix.ibee.licensing.core.product.ProductList;
import net.prirorix.ibee.licensing.core.product.ProductsLicense;
import net.prirorix.ibee.licensing.core.product.ProductsLicenseHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SoftwareLicenseDialog {
	private Shell shell;
	private Clipboard clipboard;
	/**
	 * Set only by the Validate button, so it stays false when the window is declined or closed
	 * without a passing check.
	 */
	private boolean isLicenseValid = false;
	/**
	 * Starts as the constructor's license and is replaced only by a license that passed
	 * validation, so getLicense returns the original text when nothing new was accepted.
	 */
	private String license;
	/**
	 * Editable license box; the paste, load and validate handlers work on its text, not on the
	 * license field.
	 */
	private Text liValue;
	private String product;
	private String version;
	private Text dateInfoText;
	private Text productsInfoText;
	private Text userInfoText;

	public SoftwareLicenseDialog(String product, String version, String existingLicense) {
		super();
		this.product = product;
		this.version = version;
		this.license = existingLicense;
	}

	/**
	 * The parent shell itself becomes the window: its title, layout and contents are set here, and
	 * pack sizes it to the controls' preferred sizes. open is not called here.
	 */
	public void create(Shell parent) {
		shell = parent;

		shell.setText("License");
		// Tied to the shell's display and shared by the copy and paste handlers.
		clipboard = new Clipboard(shell.getDisplay());
		createCtrl(parent);
		shell.pack();
	}

	/**
	 * Stacks four rows in the shell's single-column grid: hardware key group, license input group,
	 * decoded info group, and a right-aligned button bar.
	 */
	protected void createCtrl(Composite parent) {
		GridLayout shellLayout = new GridLayout();
		shellLayout.marginHeight = 15;
		shellLayout.marginWidth = 15;
		shell.setLayout(shellLayout);
		Group hardwareSerialNumberContainer = new Group(parent, SWT.NONE);
		hardwareSerialNumberContainer.setText("Hardware Key");
		hardwareSerialNumberContainer.setLayout(new GridLayout(2, false));
		GridData hsnGridData = new GridData(GridData.FILL_BOTH);
		hardwareSerialNumberContainer.setLayoutData(hsnGridData);
		// Setting this after setLayoutData still takes effect, because the group keeps the same
		// GridData object and reads it at layout time.
		hsnGridData.minimumHeight = 80;

		Text hsnValue = new Text(hardwareSerialNumberContainer, SWT.MULTI | SWT.WRAP);
		hsnValue.setText(getHardwareKeyDisplayString());
		hsnValue.setEditable(false);
		hsnValue.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite hsnButtonGroup = new Composite(hardwareSerialNumberContainer, SWT.NONE);
		FillLayout hsnButtonGroupRowLayout = new FillLayout(SWT.VERTICAL);
		hsnButtonGroup.setLayout(hsnButtonGroupRowLayout);
		GridData hsnButtonGroupGridData = new GridData();
		hsnButtonGroupGridData.widthHint = 160;
		hsnButtonGroupGridData.grabExcessHorizontalSpace = false;
		hsnButtonGroup.setLayoutData(hsnButtonGroupGridData);

		Button hsnCopyValueButton = new Button(hsnButtonGroup, SWT.NONE);
		hsnCopyValueButton.setText("Copy to clipboard");
		hsnCopyValueButton.addListener(SWT.Selection, (e) -> {
			// The key is fetched again rather than taken from the displayed text, which also
			// carries the user line.
			copyHardwareKeyToClipboard(HardwareKeyHelper.getHardwareKey());
		});
		Button hsnSaveValueButton = new Button(hsnButtonGroup, SWT.NONE);
		hsnSaveValueButton.setText("Save key file");
		hsnSaveValueButton.addListener(SWT.Selection, (e) -> {
			saveHardwareKeyToFile();
		});

		Group licenseInputContainer = new Group(parent, SWT.NONE);
		licenseInputContainer.setText("License");

		GridData liGridData = new GridData(GridData.FILL_BOTH);
		liGridData.minimumHeight = 80;
		licenseInputContainer.setLayoutData(liGridData);
		licenseInputContainer.setLayout(new GridLayout(2, false));
		liValue = new Text(licenseInputContainer, SWT.MULTI | SWT.WRAP);

		GridData liValueGridData = new GridData(GridData.FILL_BOTH);
		liValueGridData.widthHint = 600;
		liValue.setLayoutData(liValueGridData);

		Composite licenceButtonGroup = new Composite(licenseInputContainer, SWT.NONE);
		FillLayout licenceButtonGroupRowLayout = new FillLayout(SWT.VERTICAL);
		licenceButtonGroup.setLayout(licenceButtonGroupRowLayout);
		GridData licenceButtonGroupGridData = new GridData();
		licenceButtonGroupGridData.widthHint = 160;
		licenceButtonGroup.setLayoutData(licenceButtonGroupGridData);

		Button licencePastValueButton = new Button(licenceButtonGroup, SWT.NONE);
		licencePastValueButton.setText("Paste from clipboard");
		licencePastValueButton.addListener(SWT.Selection, (e) -> {
			loadLicenceFromClipboard();
		});
		Button loadFileValueButton = new Button(licenceButtonGroup, SWT.NONE);
		loadFileValueButton.setText("Load license file");
		loadFileValueButton.addListener(SWT.Selection, (e) -> {
			loadLicenceFromFile();
		});

		Group licenseInfoContainer = new Group(parent, SWT.NONE);
		GridData liInfoGridData = new GridData(GridData.FILL_BOTH);
		liInfoGridData.minimumHeight = 80;
		licenseInfoContainer.setLayoutData(liInfoGridData);
		licenseInfoContainer.setLayout(new GridLayout(2, false));
		new Label(licenseInfoContainer, SWT.NONE).setText("Date :");
		dateInfoText = new Text(licenseInfoContainer, SWT.NONE);
		dateInfoText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(licenseInfoContainer, SWT.NONE).setText("Products :");
		productsInfoText = new Text(licenseInfoContainer, SWT.NONE);
		productsInfoText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(licenseInfoContainer, SWT.NONE).setText("User :");
		userInfoText = new Text(licenseInfoContainer, SWT.NONE);
		userInfoText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite bottomButtonsBar = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		bottomButtonsBar.setLayoutData(gridData);
		bottomButtonsBar.setLayout(new GridLayout(2, false));
		Button btnCancel = new Button(bottomButtonsBar, SWT.NONE);
		btnCancel.setText("Decline");
		btnCancel.addListener(SWT.Selection, (e) -> {
			shell.close();
		});
		Button btnDone = new Button(bottomButtonsBar, SWT.NONE);
		gridData.grabExcessHorizontalSpace = true;
		btnDone.setLayoutData(gridData);
		btnDone.setText("Validate");
		btnDone.addListener(SWT.Selection, (e) -> {
			// Checks the text currently in the box, not the stored license, so edits made in the
			// dialog are what get validated.
			String license = liValue.getText();
			checkLicence(license);
		});
		// Only a license supplied up front has its details decoded, so a license pasted or loaded
		// later does not refresh the info rows.
		if(license != null && !license.isEmpty()){
			liValue.setText(license);
			displayInfos();
		}
	}

	/**
	 * Decodes the stored license field into end date, product list and the user derived from the
	 * token's serial. Any failure is only printed to standard error, leaving the rows blank or, if
	 * it fails midway, partly filled.
	 */
	private void displayInfos() {
		try {
			ProductsLicense productsLicense = ProductsLicenseHelper.getToken(license);
			ProductList list = ProductList.fromJsonString(productsLicense.products);
			dateInfoText.setText(productsLicense.endDate);
			productsInfoText.setText(list.toString());
			userInfoText.setText(HardwareKeyHelper.getUserFromKey(productsLicense.sn));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void copyHardwareKeyToClipboard(String hardwareKey) {
		TextTransfer textTransfer = TextTransfer.getInstance();
		clipboard.setContents(new Object[] { hardwareKey }, new Transfer[] { textTransfer });
	}

	private void loadLicenceFromClipboard() {
		TextTransfer textTransfer = TextTransfer.getInstance();
		// getContents returns null when the clipboard holds no text, and the box is then left
		// unchanged.
		String textData = (String) clipboard.getContents(textTransfer);
		if (textData != null) {
			liValue.setText(textData);
		}
	}

	private void saveHardwareKeyToFile() {
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		// Asks the user to confirm before an existing file is replaced.
		dialog.setOverwrite(true);
		dialog.setText("Save Hardware Key");
		// Suggested name combines the OS user name with a fixed suffix.
		dialog.setFileName(System.getProperty("user.name") + "_andromeda_in.lic");
		String[] filterExt = { "*.lic" };
		dialog.setFilterExtensions(filterExt);
		String homefolder = System.getProperty("user.home");
		dialog.setFilterPath(homefolder);
		String filePath = dialog.open();
		// null means the user cancelled the dialog.
		if (filePath == null) {
			return;
		}
		Path path = Paths.get(filePath);
		try {
			// getBytes uses the platform default charset; Files.write creates the file or
			// truncates an existing one.
			Files.write(path, HardwareKeyHelper.getHardwareKey().getBytes());
		} catch (IOException e) {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
			messageBox.setMessage("Can't save hardware key into " + filePath);
			messageBox.open();
		}
	}
	
	private void loadLicenceFromFile() {
		FileDialog dialog = new FileDialog(shell, SWT.OPEN);
		dialog.setText("Open License File");
		String[] filterExt = { "*.lic" };
		dialog.setFilterExtensions(filterExt);
		String homefolder = System.getProperty("user.home");
		dialog.setFilterPath(homefolder);
		String filePath = dialog.open();
		if (filePath == null) {
			return;
		}
		Path path = Paths.get(filePath);
		try {
			// Only the first line is taken as the license; an empty file yields an empty list, so
			// get(0) throws and is reported like a read error.
			String read = Files.readAllLines(path).get(0);
			liValue.setText(read);
		} catch (IOException | IndexOutOfBoundsException e) {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
			messageBox.setMessage("Can't read license file from " + filePath);
			messageBox.open();
		}
	}

	private void checkLicence(String license){
		// Passing true makes the helper show an acceptance message; on failure the helper has
		// already shown the reason by the time this returns false.
		isLicenseValid = SoftwareLicenseCheckHelper.checkLicense(shell, license, product, version, true);
		if(isLicenseValid){
			this.license = license;
			// Closing ends the window once a license is accepted; declining closes it too, but
			// leaves both the flag and the stored license untouched.
			shell.close();	
		}
	}

	/**
	 * Two lines joined by the platform line separator: the OS user name, then the hardware key.
	 */
	private String getHardwareKeyDisplayString() {
		return "User : " + System.getProperty("user.name") + System.lineSeparator() + "Key : "
				+ HardwareKeyHelper.getHardwareKey();
	}

	public boolean isLicenseValid() {
		return isLicenseValid;
	}

	public String getLicense() {
		return license;
	}
}
