/*
 * Opens PropertyDialog and StatusDialog through the registered SWT command handlers. setUp
 * registers the handlers, stores the parent shell in IbeeRegistry and fills four properties.
 * Because PropertyDialog.open blocks, its shell is driven inside a whenShellOpens callback, and
 * the values are checked after open returns. tearDown clears the registry entry and disposes the
 * shells.
 */
package net.prirorix.ibee.swt.core.dialog;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.pressReturnLater;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.SwtConstants;
import net.prirorix.ibee.swt.core.handler.SwtCommandHandlerFactory;
import net.prirorix.ibee.ui.dialog.PropertyDialog;
import net.prirorix.ibee.ui.dialog.status.StatusDialog;
import net.prirorix.ibee.ui.dialog.status.StatusDialogDesc;
import net.prirorix.ibee.ui.property.CheckboxProperty;
import net.prirorix.ibee.ui.property.EnumProperty;
import net.prirorix.ibee.ui.property.IntegerProperty;
import net.prirorix.ibee.ui.property.NoEmptyStringValidator;
import net.prirorix.ibee.ui.property.StringProperty;

/** PropertyDialog.open() and StatusDialog.open() through the registered SWT command handlers. */
public class SwtPropertyDlgTest {

	Shell parent;
	StringProperty name = new StringProperty("name", "Name");
	/**
	 * Min 1 and max 5, which the spinner's bounds must show as "1..5".
	 */
	IntegerProperty count = new IntegerProperty("count", "Count", 1, 5);
	CheckboxProperty enabled = new CheckboxProperty("enabled", "Enabled");
	EnumProperty<String> colour = new EnumProperty<>("colour", "Colour", new String[] { "r", "g" },
			new String[] { "Red", "Green" });
	PropertyDialog dlg = new PropertyDialog();

	@Before
	public void setUp() {
		parent = new Shell(display);
		// Without registered handlers PropertyDialog.open would not reach the SWT code.
		SwtCommandHandlerFactory.getInstance().register();
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, parent);
		name.setValue("pump");
		// Makes an empty name invalid, which the first test uses to disable Done.
		name.addValidation(NoEmptyStringValidator.instance);
		count.setValue(2);
		enabled.setValue(false);
		colour.setValue("r");
		dlg.setTitle("Edit pump");
		dlg.addProperty(name);
		dlg.addProperty(count);
		dlg.addProperty(enabled);
		dlg.addProperty(colour);
	}

	@After
	public void tearDown() {
		IbeeRegistry.getInstance().setValue(SwtConstants.IBEE_PARENT_SHELL, null);
		SwtTestSupport.disposeShells();
	}

	@Test
	public void doneDisabledWhileCriticalValueInvalidThenValuesApplied() {
		List<String> seen = new ArrayList<>();
		whenShellOpens("Edit pump", s -> {
			// The dialog shell's parent is the one stored in the registry.
			assertEquals(parent, s.getParent());
			Text text = find(s, Text.class, t -> "pump".equals(t.getText())).get(0);
			// An empty name disables Done and turns the field yellow; "valve" enables Done again.
			text.setText("");
			seen.add("empty done=" + button(s, "Done").getEnabled() + " yellow="
					+ text.getBackground().equals(display.getSystemColor(SWT.COLOR_YELLOW)));
			text.setText("valve");
			seen.add("filled done=" + button(s, "Done").getEnabled());
			Spinner spinner = find(s, Spinner.class, x -> true).get(0);
			seen.add("spinner " + spinner.getMinimum() + ".." + spinner.getMaximum());
			spinner.setSelection(4);
			// setSelection fires no listener, so Modify is sent by hand for the value to reach the
			// property; the combo below needs the same with Selection.
			spinner.notifyListeners(SWT.Modify, null);
			click(find(s, org.eclipse.swt.widgets.Button.class, b -> (b.getStyle() & SWT.CHECK) != 0).get(0));
			Combo combo = find(s, Combo.class, x -> true).get(0);
			// Selecting the label "Green" stores its key "g".
			combo.select(combo.indexOf("Green"));
			combo.notifyListeners(SWT.Selection, null);
			click(button(s, "Done"));
		});
		dlg.open();
		// Exactly three notes are expected: the empty state, the filled state and the spinner
		// bounds.
		assertEquals(List.of("empty done=false yellow=true", "filled done=true", "spinner 1..5"), seen);
		assertTrue(dlg.isValid());
		assertEquals("valve", name.getValue());
		assertEquals(Integer.valueOf(4), count.getValue());
		assertEquals(Boolean.TRUE, enabled.getValue());
		assertEquals("g", colour.getValue());
	}

	@Test
	public void cancelLeavesDialogInvalid() {
		whenShellOpens("Edit pump", s -> click(button(s, "Cancel")));
		dlg.open();
		// Cancel leaves the dialog invalid, even though the values were untouched.
		assertFalse(dlg.isValid());
	}

	@Test
	public void statusDialogShowsAndReturns() {
		// The native box is answered by a Return after 800 ms; at least 700 ms passing shows that
		// open() blocked until then.
		pressReturnLater(800);
		long start = System.currentTimeMillis();
		new StatusDialog("Check", "3 warnings", StatusDialogDesc.StatusType.Warning).open();
		assertTrue("the message box waited for the user", System.currentTimeMillis() - start >= 700);
	}
}
