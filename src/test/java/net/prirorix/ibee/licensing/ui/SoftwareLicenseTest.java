/*
 * Drives the licence check and the licence dialog through real SWT widgets on the default display.
 * A modal message box would block a test, so answerNextMessageBox schedules a synthetic Return key
 * press before each call that may open one. It must be armed before that call, because the call
 * only returns once the box closes. collect flattens a shell's widget tree so the dialog's fields
 * and buttons can be found by type, style and label. All tests share the one display, and any
 * shells still open are disposed after the class.
 */
package net.prirorix.ibee.licensing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Test;

import net.prirorix.ibee.licensing.core.hardwarekey.HardwareKeyHelper;

public class SoftwareLicenseTest {

	/**
	 * One display is shared by every test; shells, timerExec and post are all used through it.
	 */
	private static final Display display = Display.getDefault();

	@AfterClass
	public static void closeShells() {
		// Disposes any shell a failing test left open, since a failed assertion skips that test's
		// own dispose call.
		for (Shell s : display.getShells()) {
			s.dispose();
		}
	}

	/** Presses Return in whatever message box opens next, so that a modal message box closes. */
	private static void answerNextMessageBox() {
		// The 500 ms delay gives the message box time to open and take focus before the key
		// arrives. Both KeyDown and KeyUp are posted so that a complete key press reaches the box.
		display.timerExec(500, () -> {
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event e = new Event();
				e.type = type;
				e.character = SWT.CR;
				e.keyCode = SWT.CR;
				display.post(e);
			}
		});
	}

	/**
	 * Depth-first with the parent before its children, so the list follows the widget tree and the
	 * dialog can be searched without knowing its layout.
	 */
	private static void collect(Control c, List<Control> all) {
		all.add(c);
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				collect(child, all);
			}
		}
	}

	@Test
	public void emptyAndUnknownLicencesAreRefused() {
		Shell shell = new Shell(display);
		answerNextMessageBox();
		// An empty licence and arbitrary text must both be refused. Each call may show a message
		// box, so a fresh Return press is armed before each one.
		assertFalse(SoftwareLicenseCheckHelper.checkLicense(shell, "", "product", "1.0", true));
		answerNextMessageBox();
		assertFalse(SoftwareLicenseCheckHelper.checkLicense(shell, "any-licence-text", "product", "1.0", true));
		shell.dispose();
	}

	@Test
	public void dialogShowsHardwareKeyAndRefusesLicence() {
		// The dialog is expected to show this key in one of its Text widgets.
		String key = HardwareKeyHelper.getHardwareKey();
		Shell shell = new Shell(display);
		SoftwareLicenseDialog dlg = new SoftwareLicenseDialog("product", "1.0", null);
		dlg.create(shell);
		shell.open();
		List<Control> all = new ArrayList<>();
		collect(shell, all);
		boolean keyShown = false;
		Text licenceText = null;
		Button validate = null;
		// The first branch takes any Text that holds the key. The licence field is therefore the
		// first editable multi-line Text that does not already show the key, and the Validate
		// button is matched by its label.
		for (Control c : all) {
			if (c instanceof Text && ((Text) c).getText().contains(key)) {
				keyShown = true;
			} else if (c instanceof Text && licenceText == null && ((Text) c).getEditable()
					&& (((Text) c).getStyle() & SWT.MULTI) != 0) {
				licenceText = (Text) c;
			} else if (c instanceof Button && "Validate".equals(((Button) c).getText())) {
				validate = (Button) c;
			}
		}
		assertTrue(keyShown);
		licenceText.setText("some licence");
		answerNextMessageBox();
		// notifyListeners runs the button's selection handler synchronously, so the Return press
		// armed just before must close the refusal box that this handler opens.
		validate.notifyListeners(SWT.Selection, new Event());
		assertFalse(dlg.isLicenseValid());
		// A refused licence must leave the dialog's shell open.
		assertFalse(shell.isDisposed());
		shell.dispose();
	}

	@Test
	public void hardwareKeyCopiedAndSavedAsKeyFile() throws Exception {
		String key = HardwareKeyHelper.getHardwareKey();
		Shell shell = new Shell(display);
		new SoftwareLicenseDialog("product", "1.0", null).create(shell);
		shell.open();
		// Clicking Copy to clipboard must put exactly the hardware key on the clipboard as text.
		net.prirorix.ibee.swt.SwtTestSupport.click(net.prirorix.ibee.swt.SwtTestSupport.button(shell, "Copy to clipboard"));
		org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(display);
		assertEquals(key, clipboard.getContents(org.eclipse.swt.dnd.TextTransfer.getInstance()));
		clipboard.dispose();

		// createTempFile only reserves a unique path; deleting the file leaves it to the save
		// dialog to create.
		java.io.File target = java.io.File.createTempFile("key", ".lic");
		target.delete();
		// The save button opens a modal file dialog, so the input is scheduled before the click.
		// After 1.5 s, Ctrl+A selects the file name field and the path is typed; 0.5 s later,
		// Return confirms the dialog.
		display.timerExec(1500, () -> {
			net.prirorix.ibee.swt.SwtTestSupport.postKey('a', 'a', SWT.CTRL);
			net.prirorix.ibee.swt.SwtTestSupport.type(target.getAbsolutePath());
			display.timerExec(500, () -> net.prirorix.ibee.swt.SwtTestSupport.postKey(SWT.CR, SWT.CR));
		});
		net.prirorix.ibee.swt.SwtTestSupport.click(net.prirorix.ibee.swt.SwtTestSupport.button(shell, "Save key file"));
		// The saved file must contain the key and nothing else, decoded with the platform charset.
		assertEquals(key, new String(java.nio.file.Files.readAllBytes(target.toPath())));
		target.delete();
		shell.dispose();
	}
}
