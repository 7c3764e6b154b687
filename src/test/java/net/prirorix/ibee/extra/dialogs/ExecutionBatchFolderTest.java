/*
 * Runs the batch and folder execution dialogs without blocking, fills their input fields and
 * clicks Start. It then polls with waitFor, for up to 10 seconds, until the execution widget stops
 * or the expected runs are recorded. Each conversion upper-cases a .txt file into a .up file and
 * appends to the shared runs list, which the assertions read. Where a "Select List of Files"
 * dialog appears, a whenShellOpens callback selects every displayed file and clicks Execute.
 */
package net.prirorix.ibee.extra.dialogs;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.waitFor;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.widgets.SwtExecutionWidget;

/** Batch and folder execution dialogs converting .txt files to upper-case .up files. */
public class ExecutionBatchFolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled by the conversion callbacks and read by the waitFor conditions. It is cleared between
	 * the single and batch phases.
	 */
	List<String> runs = new ArrayList<>();

	@After
	public void tearDown() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * Wraps I/O exceptions as RuntimeException so the method can be called from forEach lambdas.
	 */
	static void convert(File in, File out) {
		try {
			Files.writeString(out.toPath(), Files.readString(in.toPath()).toUpperCase());
			LogUtil.info("converted " + in.getName());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	class Batch extends AExecutionBatchDialog {
		Batch(Shell parent) {
			super(parent, "Upper");
			// Without blocking, open() returns at once and the test can drive the dialog from its
			// own thread.
			setBlocking(false);
		}

		protected void startConversion(SwtExecutionWidget exec, IProgressMonitor progress, Map<File, File> files) {
			// One unit of work per file; progress.worked(1) is called once for each file.
			progress.beginTask("Converting", files.size());
			// Copying into a TreeMap orders the pairs by input File path. "…/in/a.txt" sorts
			// before "…/in/sub/b.txt" because 'a' < 's', so runs comes out in a fixed order.
			new TreeMap<>(files).forEach((in, out) -> {
				convert(in, out);
				runs.add(in.getName() + " -> " + out.getName());
				progress.worked(1);
			});
			progress.done();
		}

		protected String[] getInputFileExtensions() { return new String[] { "txt" }; }
		protected String[] getOutputFileExtensions() { return new String[] { "up" }; }
		protected void fillConfiguration() { }
		/**
		 * Exposes the protected execWidget, so the test can poll isRunning and read its stats.
		 */
		SwtExecutionWidget exec() { return execWidget; }
	}

	private File input(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// Creates the parent folders so nested names like "in/sub/b.txt" can be written.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Test
	public void batchDialogSingleThenBatchMode() throws Exception {
		File a = input("in/a.txt", "alpha");
		input("in/sub/b.txt", "beta");
		Batch dlg = new Batch(new Shell(display));
		dlg.open();
		dlg.getSingleInputField().setValue(a.getPath());
		// the output is proposed from the input's name
		assertEquals(new File(tmp.getRoot(), "in/a.up").getPath(), dlg.getSingleOutputField().getValue());
		click(button(dlg.getShell(), "Start"));
		assertTrue(waitFor(() -> !dlg.exec().isRunning(), 10000));
		assertEquals(List.of("a.txt -> a.up"), runs);
		assertEquals("ALPHA", Files.readString(new File(tmp.getRoot(), "in/a.up").toPath()));

		// batch: every .txt under the folder, picked in the file list, suffix before the extension
		runs.clear();
		click(button(dlg.getShell(), "Batch"));
		dlg.getMultipleInputField().setValue(new File(tmp.getRoot(), "in").getPath());
		whenShellOpens("Select List of Files", s -> {
			click(button(s, "Select All Currently Displayed"));
			click(button(s, "Execute"));
		});
		click(button(dlg.getShell(), "Start"));
		// Waits until both runs are recorded and the widget has stopped.
		assertTrue(waitFor(() -> runs.size() == 2 && !dlg.exec().isRunning(), 10000));
		assertEquals(List.of("a.txt -> a.up", "b.txt -> b.up"), runs);
		assertEquals("BETA", Files.readString(new File(tmp.getRoot(), "in/sub/b.up").toPath()));
		// The stats entry under the null key is expected to be 2 after the two files.
		assertEquals(Integer.valueOf(2), dlg.exec().getStats().get(null));
	}

	@Test
	public void folderDialogConvertsTheChosenFiles() throws Exception {
		input("f/one.txt", "one");
		input("f/two.txt", "two");
		input("f/skip.csv", "x");
		// The instance initializer turns off blocking before the test calls open().
		AExecutionFolderDialog dlg = new AExecutionFolderDialog(new Shell(display), "Folder") {
			{
				setBlocking(false);
			}

			protected void createSpecificFields(Composite parent) {
			}

			protected void startConversion(SwtExecutionWidget exec, IProgressMonitor progress, List<File> files) {
				files.forEach(in -> {
					// The output path replaces every ".txt" in the input path with ".up". skip.csv
					// never reaches this method, because only "txt" is offered as an input
					// extension.
					convert(in, new File(in.getPath().replace(".txt", ".up")));
					runs.add(in.getName());
				});
			}

			protected String[] getInputFileExtensions() {
				return new String[] { "txt" };
			}
		};
		dlg.open();
		dlg.fFolderInput.setValue(new File(tmp.getRoot(), "f").getPath());
		whenShellOpens("Select List of Files", s -> {
			click(button(s, "Select All Currently Displayed"));
			click(button(s, "Execute"));
		});
		click(button(dlg.getShell(), "Start"));
		assertTrue(waitFor(() -> runs.size() == 2, 10000));
		// Sorted before comparing, so the order of the chosen files does not matter.
		assertEquals(List.of("one.txt", "two.txt"), runs.stream().sorted().toList());
		assertEquals("TWO", Files.readString(new File(tmp.getRoot(), "f/two.up").toPath()));
	}
}
