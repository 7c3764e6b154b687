/*
 * Runs XFTA jobs end to end on the cooling.xml model. Each run test writes a job file into a
 * temporary folder, with XftaConfigfileCreator or XftaScriptCreator, and passes it to the shared
 * launch helper. The result file is then parsed by XftaResultReader into a fresh cutset model. The
 * helpers names and ranked turn results into lists that assertions can compare, ranked ordering
 * cut sets by number. The remaining tests cover the launcher alone: a bare binary name, a timeout,
 * and several progress lines arriving in one chunk.
 */
package net.prirorix.ibee.q.xfta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.q.QModelSupport;
import net.prirorix.ibee.q.QTestSupport;
import net.prirorix.ibee.q.QTestSupport.RecordingTaskHandler;
import net.prirorix.ibee.q.model.cutset.ICutset;
import net.prirorix.ibee.q.model.cutset.ICutsetModel;
import net.prirorix.ibee.q.model.cutset.ICutsetResult;
import net.prirorix.ibee.q.model.cutset.IEvent;
import net.prirorix.ibee.q.xfta2.XftaScriptCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XFTA jobs end to end: command file or script written by the creators, run by XftaLauncher
 * through stubs/bin/xfta (which hands the model to the installed SCRAM), read by
 * XftaResultReader.
 */
public class XftaTest {

	/**
	 * Each test gets its own directory, removed afterwards, so result files written by one test
	 * are never read by another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both run tests use this model, and every expected number below belongs to it: six minimal
	 * cut sets, and a top probability of 4.93255E-4 exact or 4.93997E-4 summed.
	 */
	private final File model = QTestSupport.resource("cooling.xml");

	/**
	 * Keeps the order returned by getEvents, since callers compare the result with List.of and a
	 * different order fails.
	 */
	static List<String> names(ICutset cs) {
		return cs.getEvents().stream().map(IEvent::getName).collect(Collectors.toList());
	}

	/**
	 * Sorts a copy, so the result's own collection keeps its order; index 0 is the lowest-numbered
	 * cut set, and index 2 is the third-numbered one (ValveStuck in this model).
	 */
	static List<ICutset> ranked(ICutsetResult result) {
		List<ICutset> list = new ArrayList<>(result.getMinimalCutsets());
		list.sort(Comparator.comparing(ICutset::getNumber));
		return list;
	}

	/**
	 * The stub path is resolved against the working directory, so the tests must run from the
	 * project root for stubs/bin/xfta to be found.
	 */
	private RecordingTaskHandler launch(String commandFile) {
		RecordingTaskHandler handler = new RecordingTaskHandler();
		XftaLauncher launcher = new XftaLauncher();
		launcher.setXftaBinary(new File("stubs/bin/xfta").getAbsolutePath());
		launcher.setLogHandler(handler);
		launcher.setTimeout(120);
		launcher.launch(commandFile);
		// Putting the error list in the failure message means a failed run shows what the launcher
		// logged.
		assertTrue(handler.errors.toString(), handler.errors.isEmpty());
		// Only the last progress value has to be exactly 100; earlier values may be anything. An
		// empty progress list throws instead of failing this check.
		assertEquals(100.0, handler.progress.get(handler.progress.size() - 1), 0);
		return handler;
	}

	@Test
	public void xmlCommandFileRunAndRead() throws Exception {
		File result = new File(tmp.getRoot(), "result.txt");
		XftaConfigfileCreator creator = new XftaConfigfileCreator();
		creator.setMftFile(model.getAbsolutePath());
		creator.setTopEvent("top");
		creator.setResultFile(result.getAbsolutePath());
		creator.setMaxOrder(3);
		creator.setMissionTime(24);
		// These settings request 400 sensitivity simulations, and the sensitivity data they
		// produce is read back only because uncertainty reading is enabled below.
		creator.setSensivitySims(400);
		File cmd = new File(tmp.getRoot(), "cmd.xml");
		creator.createConfig(cmd.getAbsolutePath());
		launch(cmd.getAbsolutePath());

		ICutsetModel main = QModelSupport.newCutsetModel();
		XftaResultReader reader = new XftaResultReader();
		// Without this flag the sensitivity histogram and factors asserted at the end stay unread;
		// the script test leaves the flag off.
		reader.setReadUncertaintyResults(true);
		ICutsetResult res = reader.read(result, main);
		// read does more than return the result: it also registers it with the model passed in.
		assertTrue(main.getResults().contains(res));
		List<ICutset> cutsets = ranked(res);
		assertEquals(6, cutsets.size());
		assertEquals(List.of("Grid", "Diesel"), names(cutsets.get(0)));
		assertEquals(2.0E-4, cutsets.get(0).getProbability(), 1e-12);
		assertEquals(List.of("ValveStuck"), names(cutsets.get(2)));
		assertEquals(4.93255E-4, res.getTopEvent().getP(), 1e-9);
		IEvent pump = res.getEvent("PumpA");
		// PumpA appears in two of the six minimal cut sets.
		assertEquals(2, (int) pump.getImportanceFactors().getOccurrences());
		assertEquals(28.7888, pump.getImportanceFactors().getRaw(), 1e-4);
		assertEquals(20, res.getSensitivityResult().getSensitivityHistogram().getBins().size());
		assertNotNull(res.getEvent("top").getSensitivityFactors().getMean());
	}

	@Test
	public void scriptRunAndRead() throws Exception {
		File mcs = new File(tmp.getRoot(), "mcs.txt");
		XftaScriptCreator creator = new XftaScriptCreator();
		creator.setMftInputFile(model.getAbsolutePath());
		creator.setTopEventName("top");
		// The cap of four is why four cut sets come back, although the model has six.
		creator.setMaxNrOfCutsets(4);
		creator.setMCSResultFile(mcs.getAbsolutePath());
		creator.setTopEventResultFile(new File(tmp.getRoot(), "mcs_pr.txt").getAbsolutePath());
		creator.setImportanceFactorsResultFile(new File(tmp.getRoot(), "mcs_if.txt").getAbsolutePath());
		File script = new File(tmp.getRoot(), "script.xfta");
		creator.createScript(script);
		launch(script.getAbsolutePath());

		ICutsetResult res = new XftaResultReader().read(mcs, QModelSupport.newCutsetModel());
		assertEquals(4, res.getMinimalCutsets().size());
		assertEquals(List.of("PumpA", "PumpB"), names(ranked(res).get(1)));
		IEvent valve = res.getEvent("ValveStuck");
		assertEquals(2027.35, valve.getImportanceFactors().getRaw(), 1e-6);
		// the script asks for the rare-event approximation: the sum of all six minimal cut sets
		// (the command file's exact value is 4.93255E-4)
		assertEquals(4.93997E-4, res.getTopEvent().getP(), 1e-9);
	}

	@Test
	public void launcherRefusesMissingBinaryAndStopsAtTimeout() {
		XftaLauncher launcher = new XftaLauncher();
		launcher.setLogHandler(new RecordingTaskHandler());
		// A bare name that is no existing file path is rejected with an IbeeException whose
		// message contains "not found".
		launcher.setXftaBinary("xfta");
		try {
			launcher.launch("cmd.xml");
			fail("a binary that is no file path is refused");
		} catch (IbeeException e) {
			assertTrue(e.getMessage().contains("not found"));
		}
		// the command file argument makes sleep run for 30 s
		launcher.setXftaBinary("/bin/sleep");
		// The same launcher is reused after the failed call. With sleep 30 and a timeout of 1,
		// launch must throw ManualInteruptionException, and the 10 s bound shows the process was
		// cut off rather than waited for.
		launcher.setTimeout(1);
		long start = System.currentTimeMillis();
		try {
			launcher.launch("30");
			fail("the run ends at the timeout");
		} catch (ManualInteruptionException e) {
			assertEquals("XFTA Timeout", e.getMessage());
		}
		assertTrue(System.currentTimeMillis() - start < 10000);
	}

	@Test
	public void progressLinesArrivingTogetherEndAtTheLastOne() throws Exception {
		// printf writes both progress lines at once, so they reach the launcher as one message
		File script = tmp.newFile("burst.sh");
		// Java's \\n reaches printf as \n and %% prints a literal percent sign, so the script
		// emits two progress lines, 50% and then 100%.
		java.nio.file.Files.writeString(script.toPath(), "#!/bin/sh\nprintf 'Calcul en cours 50%%\\nCalcul en cours 100%%\\n'\n");
		// The launcher runs the script directly as its binary, so the script needs the executable
		// bit; the "cmd.xml" argument is ignored.
		script.setExecutable(true);
		RecordingTaskHandler handler = new RecordingTaskHandler();
		XftaLauncher launcher = new XftaLauncher();
		launcher.setXftaBinary(script.getAbsolutePath());
		launcher.setLogHandler(handler);
		launcher.launch("cmd.xml");
		// A final value of 100 shows that the launcher parsed the second line of the chunk, not
		// just the first.
		assertEquals(100.0, handler.progress.get(handler.progress.size() - 1), 0);
	}
}
