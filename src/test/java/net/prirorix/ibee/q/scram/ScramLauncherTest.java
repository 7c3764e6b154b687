/*
 * Runs the installed SCRAM executable on test models and checks its reports, the project file
 * writer, and two report rewriters. runScram is shared with ScramResultReaderTest: it launches
 * SCRAM with explicit options, fails on any logged error, and returns the report path. Every file
 * goes to a per-test temporary folder. The converter test compares rewritten output with the
 * original after masking names and whitespace.
 */
package net.prirorix.ibee.q.scram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import net.prirorix.ibee.q.QTestSupport;
import net.prirorix.ibee.q.QTestSupport.RecordingTaskHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * SCRAM jobs with the installed SCRAM 0.16.2: run a model, write a project file and run it,
 * rewrite a report with both converters.
 */
public class ScramLauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs SCRAM on a test model through ScramLauncher.launch(model, options); gives the report. */
	static File runScram(File dir, String model) {
		File report = new File(dir, model + ".report.xml");
		// LinkedHashMap keeps insertion order, and the command line follows it. The first logged
		// message must start with the options in exactly this order.
		Map<String, String> options = new LinkedHashMap<>();
		options.put("--probability", "true");
		options.put("--importance", "true");
		options.put("--ccf", "true");
		options.put("--mission-time", "24");
		options.put("-o", report.getAbsolutePath());
		RecordingTaskHandler handler = new RecordingTaskHandler();
		ScramLauncher launcher = new ScramLauncher();
		launcher.setLogHandler(handler);
		launcher.launch(QTestSupport.resource(model), options);
		// Passing the error list as the assertion message makes a failing run show SCRAM's own
		// errors.
		assertTrue(handler.errors.toString(), handler.errors.isEmpty());
		// The launcher logs the command line as its first message.
		assertTrue(handler.messages.get(0).startsWith("scram --probability true --importance true --ccf true"));
		return report;
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private static String body(String xml) {
		// Keeps the text from <report> on, removes name attributes whose value is letters only,
		// then removes all whitespace. For example, name="ValveStuck" and name="valvestuck" both
		// vanish, while a name containing digits or underscores would stay.
		return xml.substring(xml.indexOf("<report>")).replaceAll("(?i)name=\"[a-z]+\"", "").replaceAll("\\s+", "");
	}

	@Test
	public void launchWithOptionsWritesReport() throws Exception {
		String report = text(runScram(tmp.getRoot(), "cooling.xml"));
		// The attribute strings are matched verbatim, so attribute order and number formatting in
		// SCRAM's report are part of the check.
		assertTrue(report.contains("<sum-of-products name=\"top\" basic-events=\"7\" products=\"6\" probability=\"0.000493255\""));
		assertTrue(report.contains("<basic-event name=\"ValveStuck\" occurrence=\"1\" probability=\"0.0001\""));
	}

	/**
	 * The project file and command line follow a later SCRAM (--project, model/file, limits as
	 * attributes); SCRAM 0.16.2 refuses the option, and its error reaches the handler.
	 */
	@Test
	public void projectFileAndItsRun() throws Exception {
		ScramConfigfileCreator creator = new ScramConfigfileCreator();
		creator.setMftFile("cooling.xml");
		creator.setAlgo("bdd");
		creator.setMaxOrder(3);
		creator.setMinProbability(1.0E-10);
		creator.setApproximation("rare-event");
		File project = new File(tmp.getRoot(), "project.xml");
		creator.createConfig(project.getAbsolutePath());
		// Whitespace between tags is removed so the check does not depend on indentation. The
		// expected text still fixes attribute order and number formatting: 1.0E-10, and
		// mission-time 24.0 although the creator never set one.
		String xml = text(project).replaceAll(">\\s+<", "><");
		assertTrue(xml, xml.contains("<scram><model><file>cooling.xml</file></model><options>"
				+ "<algorithm name=\"bdd\"/><analysis importance=\"true\" probability=\"true\" uncertainty=\"false\"/>"
				+ "<approximation name=\"rare-event\"/>"
				+ "<limits cut-off=\"1.0E-10\" mission-time=\"24.0\" product-order=\"3\"/></options></scram>"));

		RecordingTaskHandler handler = new RecordingTaskHandler();
		ScramLauncher launcher = new ScramLauncher();
		launcher.setLogHandler(handler);
		File report = new File(tmp.getRoot(), "result.xml");
		launcher.setResultFile(report.getAbsolutePath());
		launcher.performImportanceAnalysis(true);
		launcher.launch(project);
		// The logged command ends with --ccf --importance followed by a trailing space.
		assertTrue(handler.messages.get(0).endsWith("--ccf --importance "));
		assertTrue(handler.errors.toString(), String.join("\n", handler.errors).contains("unrecognised option '--project'"));
		// The run fails, so no result file may exist.
		assertFalse(report.exists());
	}

	@Test
	public void convertReportBothWays() throws Exception {
		File report = runScram(tmp.getRoot(), "cooling.xml");
		File out1 = new File(tmp.getRoot(), "out1.xml");
		ScramResultConverter converter = new ScramResultConverter();
		// The adapter selects basic-event elements and upper-cases their name attribute.
		converter.setAdapter(new ScramResultConverter.ResultAdapter() {
			@Override
			public boolean adapt(Element tag) {
				return tag.getTagName().equals("basic-event");
			}

			@Override
			public void doAdapt(Element tag) {
				tag.setAttribute("name", tag.getAttribute("name").toUpperCase());
			}
		});
		converter.convertScramResultFile(report, out1);
		String text1 = text(out1);
		// No element keeps the original spelling. Product attributes come out in alphabetical
		// order: contribution, order, probability.
		assertTrue(text1.contains("<basic-event name=\"VALVESTUCK\"/>"));
		assertFalse(text1.contains("\"ValveStuck\""));
		assertTrue(text1.contains("<product contribution=\"0.404861\" order=\"2\" probability=\"0.0002\">"));

		File out2 = new File(tmp.getRoot(), "out2.xml");
		ScramResultConverter2 converter2 = new ScramResultConverter2();
		// The second converter's adapter receives an element's name and attribute map and returns
		// the attributes to write; only basic-event names are lower-cased here.
		converter2.setAdapter((name, attrs) -> {
			if (name.equals("basic-event")) {
				attrs.put("name", attrs.get("name").toLowerCase());
			}
			return attrs;
		});
		converter2.convertScramResultFile(report, out2);
		String text2 = text(out2);
		// Attributes other than the adapted name pass through, and the software element is copied
		// unchanged.
		assertTrue(text2.contains("<basic-event name=\"valvestuck\" occurrence=\"1\""));
		assertTrue(text2.contains("<software name=\"SCRAM\" version=\"0.16.2\" contacts=\"https://scram-pra.org\"/>"));
		// apart from the adapted names, the rewritten report is the original one
		assertEquals(body(text(report)), body(text2));
	}
}
