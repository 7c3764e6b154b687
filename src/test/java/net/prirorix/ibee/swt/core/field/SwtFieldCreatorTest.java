/*
 * Builds SWT widgets from field descriptions (text, checkbox, spinner, dropdown, label and date
 * fields) in a two-column grid shell, then drives those widgets directly to check values, checker
 * messages, tabs and backups. Each test gets a fresh shell from open(), and dispose() removes
 * every shell afterwards, so no widgets carry over between tests. Checker messages are collected
 * per field, one line each ending in a newline, and the tests expect getErrorMsg to return null
 * once every check passes. A few fields are never given a control at all, to show that checkers
 * work on the value alone.
 */
package net.prirorix.ibee.swt.core.field;

import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.util.SwtUtil;

public class SwtFieldCreatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Recreated before each test; every control a test builds is placed in it.
	 */
	Shell shell;

	@Before
	public void open() {
		shell = new Shell(display);
		shell.setLayout(new GridLayout(2, false));
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * Only valid for fields whose control is a Text, which means the StringFields here, and only
	 * after the creator has built the field.
	 */
	private static Text text(FieldData<?> f) {
		return (Text) f.getControl();
	}

	@Test
	public void typedValuesAreCheckedAndReportedPerField() {
		SwtFieldCreator creator = new SwtFieldCreator();
		StringField name = new StringField("name", "Name", "");
		name.addNoEmptyFieldChecker();
		StringField count = new StringField("count", "Count", "1");
		count.addFieldChecker(new IntegerFieldChecker());
		StringField rate = new StringField("rate", "Rate", "");
		DoubleFieldChecker real = new DoubleFieldChecker();
		// With allowEmpty false, the initial empty rate fails the same way the name does, so two
		// lines are expected at the start.
		real.allowEmpty = false;
		rate.addFieldChecker(real);
		CheckboxField check = new CheckboxField("check", "Check", false);
		creator.createFields(List.of(name, count, rate, check), shell);

		// Count starts at "1", which is a valid integer, and the checkbox has no checker, so only
		// Name and Rate are reported.
		assertEquals("Field 'Name': Value must not be empty\nField 'Rate': Value must not be empty\n",
				creator.getErrorMsg());
		text(name).setText("pump");
		// "1.5" fails the integer check, while "2e-3" passes the double checker in exponent
		// notation, so only Count remains in error.
		text(count).setText("1.5");
		text(rate).setText("2e-3");
		assertEquals("Field 'Count': Value must be an integer\n", creator.getErrorMsg());
		// The test expects a single blank to pass the integer checker, which clears the last error
		// and makes getErrorMsg null.
		text(count).setText(" ");
		assertNull(creator.getErrorMsg());
		assertEquals("pump", creator.getValue("name"));
		// getStringValue returns the text as typed, "2e-3", not a parsed number.
		assertEquals("2e-3", creator.getStringValue("rate"));

		// Buttons are filtered on the CHECK style bit so that only the checkbox is matched and its
		// first hit is clicked.
		Button box = find(shell, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0).get(0);
		SwtTestSupport.click(box);
		assertTrue(creator.getIsChecked("check"));
	}

	@Test
	public void charLimitFileAndExtensionCheckers() throws Exception {
		StringField comment = new StringField("comment", "Comment", "");
		new SwtFieldCreator().createField(comment, shell);
		// The limit is 5: "  short  " has 9 characters but passes, so the test expects the limit
		// to count the trimmed text, while "too long" (8) fails and turns the background yellow.
		CharsLimitChecker limit = new CharsLimitChecker(comment, 5);
		comment.addFieldChecker(limit);
		text(comment).setText("  short  ");
		assertNull(comment.getErrorMsg());
		text(comment).setText("too long");
		assertEquals("Character limit exceeded\n", comment.getErrorMsg());
		assertEquals(SwtUtil.toSwtColor(Color.YELLOW), text(comment).getBackground());

		// This field is never given a control, so its checkers run on the value set by setValue.
		File model = tmp.newFile("model.xml");
		StringField file = new StringField("file", "File", model.getPath());
		file.addFieldChecker(new FileExistsChecker());
		// ".XML".toLowerCase() gives ".xml", which is the form quoted in the message.
		file.addFieldChecker(new FileExtensionChecker(".XML".toLowerCase()));
		assertNull(file.getErrorMsg());
		// With ".txt" appended, both checkers fail and their lines appear in the order the
		// checkers were added.
		file.setValue(model.getPath() + ".txt");
		assertEquals("File '" + model.getPath() + ".txt' does not exist\nFile must have extension '.xml'\n",
				file.getErrorMsg());
		// An empty path is reported as "must not be empty" instead of "does not exist", and the
		// extension check still fails on it.
		file.setValue("");
		assertEquals("File must not be empty\nFile must have extension '.xml'\n", file.getErrorMsg());
	}

	@Test
	public void tabbedFieldsAndBackupRestore() {
		// Two tabs: "Server" holds host and port (capped at 65535), and "User" holds one field.
		SwtFieldSet set = new SwtFieldSet();
		StringField host = new StringField("host", "Host", "localhost");
		SpinnerField port = new SpinnerField("port", "Port", 80);
		port.setMax(65535);
		set.addFields("Server", List.of(host, port));
		set.addFields("User", List.of(new StringField("user", "User", "me")));
		SwtFieldCreatorMulti multi = new SwtFieldCreatorMulti();
		multi.createFields(set, shell);
		TabFolder tabs = find(shell, TabFolder.class, t -> true).get(0);
		assertEquals(2, tabs.getItemCount());
		// The first tab that was added is the one selected after creation.
		assertEquals("Server", multi.getSelectedTab());
		// The key "USER" finds the field named "user", so the test expects the lookup to ignore
		// case.
		assertEquals("me", multi.getValue("USER"));

		SwtFieldBackupCreator backups = new SwtFieldBackupCreator();
		// The backup is taken before any edit; restoring it puts back both the host text and the
		// port value, which set.getValue reads from the same field objects.
		SwtFieldBackupCreator.Backup saved = backups.createBackup(multi.getFields());
		text(host).setText("example.org");
		port.setValue(8080);
		assertEquals(Integer.valueOf(8080), multi.getValue("port"));
		backups.restoreBackup(saved, (List) multi.getFields());
		assertEquals("localhost", text(host).getText());
		assertEquals(Integer.valueOf(80), set.getValue("port"));
	}

	@Test
	public void writeableDropdownKeepsTheValueOfThePickedLabel() {
		// Labels and values are parallel arrays, "small"→1 and "large"→2, and the initial value is
		// 1.
		DropdownField<Integer> size = new DropdownField<>("size", "Size", new String[] { "small", "large" },
				new Integer[] { 1, 2 }, 1);
		size.setWriteable(true);
		new SwtFieldCreator().createField(size, shell);
		org.eclipse.swt.widgets.Combo combo = find(shell, org.eclipse.swt.widgets.Combo.class, c -> true).get(0);
		// select() on its own fires no events, so Selection and then Modify are sent by hand;
		// after the Modify the combo text "large" must still map to value 2.
		combo.select(1);
		combo.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		combo.notifyListeners(SWT.Modify, new org.eclipse.swt.widgets.Event());
		assertEquals(Integer.valueOf(2), size.getValue());
	}

	@Test
	public void multiLineLabelFieldShowsItsText() {
		// The test expects a single Label whose text keeps the embedded newline.
		new SwtFieldCreator().createField(new LabelField("note", "Note", "first\nsecond", true), shell);
		assertEquals(1, find(shell, org.eclipse.swt.widgets.Label.class, l -> l.getText().equals("first\nsecond")).size());
	}

	@Test
	public void dateFieldReportsTheDayPickedInItsCalendar() {
		// Starts at the epoch date, new Date(0).
		DateField day = new DateField("day", "Day", new java.util.Date(0));
		List<String> reported = new java.util.ArrayList<>();
		day.addModifiedListener(reported::add);
		// The control is built and attached by hand instead of through a creator, so the test
		// holds the DateTime directly.
		org.eclipse.swt.widgets.DateTime calendar = (org.eclipse.swt.widgets.DateTime) day.createContents(shell);
		day.setControl(calendar);
		// SWT months are zero-based, so month 1 is February, and 29 is valid because 2024 is a
		// leap year.
		calendar.setDate(2024, 1, 29);
		calendar.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		java.util.Calendar picked = java.util.Calendar.getInstance();
		picked.setTime(day.getDate());
		assertEquals(29, picked.get(java.util.Calendar.DAY_OF_MONTH));
		// The modified listener fires exactly once, with the new date's toString().
		assertEquals(java.util.List.of(day.getDate().toString()), reported);
		// GregorianCalendar(2025, 0, 1) is 1 January; setValue takes the Date.toString() form, and
		// the calendar then shows month 0.
		day.setValue(new java.util.GregorianCalendar(2025, 0, 1).getTime().toString());
		assertEquals("2025-0-1", calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay());
	}
}
