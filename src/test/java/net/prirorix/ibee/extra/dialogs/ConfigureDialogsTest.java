/*
 * Drives configuration dialogs and widgets through SwtTestSupport. A callback given to
 * whenShellOpens with the dialog title receives the open shell, clicks buttons and edits fields,
 * and records what it saw in a list. The assertions run after the dialog's open() returns. The
 * tests cover DlgConfigureSomething refusing Done while a field is invalid, DlgConfigureMore's
 * tabs and its values after Cancel, and WidgetConfigureSomething's labels, error message and
 * HyperlinkField. Shells are disposed after each test.
 */
package net.prirorix.ibee.extra.dialogs;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.pressReturnLater;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.extra.field.HyperlinkField;
import net.prirorix.ibee.extra.widgets.WidgetConfigureSomething;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.IntegerFieldChecker;
import net.prirorix.ibee.swt.core.field.StringField;

public class ConfigureDialogsTest {

	@After
	public void tearDown() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * The IntegerFieldChecker makes any non-integer text, such as "x" or "later", an invalid
	 * value.
	 */
	private static StringField intField(String key, String label, String value) {
		StringField f = new StringField(key, label, value);
		f.addFieldChecker(new IntegerFieldChecker());
		return f;
	}

	@Test
	public void configureSomethingRefusesDoneUntilFieldsAreValid() {
		Shell parent = new Shell(display);
		StringField steps = intField("steps", "Steps", "x");
		DlgConfigureSomething dlg = new DlgConfigureSomething("Settings", parent, List.of(steps));
		List<String> seen = new ArrayList<>();
		whenShellOpens("Settings", s -> {
			pressReturnLater(800);
			click(button(s, "Done"));
			// The shell must still be open after Done, because "x" fails the integer check.
			seen.add("after invalid done: open=" + !s.isDisposed());
			((Text) steps.getControl()).setText("12");
			click(button(s, "Done"));
		});
		dlg.open();
		assertEquals(List.of("after invalid done: open=true"), seen);
		// The second Done, with "12", succeeds, and the typed text becomes the dialog's value.
		assertTrue(dlg.isValid());
		assertEquals("12", dlg.getStringValue("steps"));
	}

	@Test
	public void configureMoreKeepsOneCreatorPerTab() {
		Shell parent = new Shell(display);
		// A LinkedHashMap keeps insertion order, so "Server" is the first tab and the one selected
		// when the dialog opens.
		Map<String, List<FieldData<?>>> tabs = new LinkedHashMap<>();
		tabs.put("Server", List.of(new StringField("host", "Host", "localhost"), intField("port", "Port", "80")));
		tabs.put("User", List.of(new StringField("user", "User", "me")));
		DlgConfigureMore dlg = new DlgConfigureMore("More", parent, tabs);
		List<String> seen = new ArrayList<>();
		whenShellOpens("More", s -> {
			TabFolder folder = find(s, TabFolder.class, t -> true).get(0);
			seen.add(folder.getItemCount() + " tabs, selected " + dlg.getSelectedTab());
			Text port = find(s, Text.class, t -> "80".equals(t.getText())).get(0);
			port.setText("8080");
			click(button(s, "Cancel"));
		});
		dlg.open();
		assertEquals(List.of("2 tabs, selected Server"), seen);
		// Cancel leaves the dialog invalid, yet the edited text "8080" is still readable as a
		// string. The typed read of "port" as Integer gives null, while "user" read as String
		// gives "me".
		assertFalse(dlg.isValid());
		assertEquals("8080", dlg.getStringValue("port"));
		assertEquals("me", dlg.getValue("user", String.class));
		assertNull(dlg.getValue("port", Integer.class));
	}

	@Test
	public void configureWidgetAndHyperlinkField() {
		Shell shell = new Shell(display);
		shell.setLayout(new GridLayout());
		StringField timeout = intField("timeout", "Timeout", "30");
		timeout.setUnit("s");
		timeout.setDefaultValue("30");
		int[] clicks = { 0 };
		// The callback counts its calls and returns the value the field then holds.
		HyperlinkField<String> link = new HyperlinkField<>("pick", "Pick a file...", null, f -> {
			clicks[0]++;
			return "/tmp/chosen.txt";
		});
		WidgetConfigureSomething widget = new WidgetConfigureSomething(shell, List.of(timeout, link));
		// The label joins the field label and its default in brackets, e.g. "Timeout [30]: ". The
		// unit "s" gets a label of its own.
		assertFalse(find(shell, Label.class, l -> l.getText().equals("Timeout [30]: ")).isEmpty());
		assertFalse(find(shell, Label.class, l -> l.getText().equals("s")).isEmpty());
		((Text) timeout.getControl()).setText("later");
		// The error names the field by that same bracketed label and ends with a newline.
		assertEquals("Field 'Timeout [30]': Value must be an integer\n", widget.getErrorMsg());

		Hyperlink h = find(shell, Hyperlink.class, x -> true).get(0);
		assertEquals("Pick a file...", h.getText());
		shell.setSize(400, 300);
		shell.open();
		// A MouseDown followed by a MouseUp with button 1 at (2,2) is sent as a click, which must
		// call the callback exactly once.
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			org.eclipse.swt.widgets.Event e = new org.eclipse.swt.widgets.Event();
			e.button = 1;
			e.x = 2;
			e.y = 2;
			h.notifyListeners(type, e);
		}
		assertEquals(1, clicks[0]);
		assertEquals("/tmp/chosen.txt", widget.getStringValue("pick"));
	}
}
