/*
 * Feeds hand-written XFTA result text to XftaResultReader and checks how it is parsed. Cutset rows
 * are read either from a stream or from a main file. Importance, probability and sensitivity
 * results come from companion files named with _if, _pr and _sens suffixes. Each test writes its
 * files into its own temporary folder.
 */
package net.prirorix.ibee.q.xfta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.prirorix.ibee.q.QModelSupport;
import net.prirorix.ibee.q.model.cutset.ICutsetResult;
import net.prirorix.ibee.q.model.cutset.IEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules of XftaResultReader on hand-written XFTA result files.
 */
public class XftaResultReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static CutsetList read(XftaResultReader reader, String text) {
		// Encodes the text as UTF-8 and reads cutsets from the stream.
		return reader.read(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static List<String> names(Cutset cs) {
		return cs.getEvents().stream().map(CsEvent::getName).collect(Collectors.toList());
	}

	private File write(String name, String... lines) throws IOException {
		File file = new File(tmp.getRoot(), name);
		// Files.write writes the lines as UTF-8, each followed by the line separator; with no
		// lines, the file is empty.
		Files.write(file.toPath(), List.of(lines));
		return file;
	}

	@Test
	public void cutsetLinesLimitAndCcfNames() {
		XftaResultReader reader = new XftaResultReader();
		List<String> asked = new ArrayList<>();
		// The resolver records every name it is asked for, which shows which names pass through
		// it.
		reader.setNameResolver(name -> {
			asked.add(name);
			return name.toLowerCase();
		});
		// The header row is skipped. Row 2, with probability 0.0, is dropped by default and does
		// not count toward the limit of two. Row 4 is past the limit, so only rows 1 and 3 remain.
		reader.setMaxNrCutsets(2);
		CutsetList list = read(reader, "rank\tprobability\tcontribution\tbasic-events\n"
				+ "1\t1.0e-3\t0.5\tPumpCcf-12\tA&amp;B\n"
				+ "2\t0.0\t0.0\tZero\n"
				+ "3\t2.5e-4\t0.1\tV1-A\n"
				+ "4\t1.0e-4\t0.05\tLast\n");
		assertEquals(2, list.getCutsets().size());
		assertEquals(List.of("pumpccf-12", "a&b"), names(list.getCutsets().get(0)));
		assertEquals(List.of("v1-a"), names(list.getCutsets().get(1)));
		// The resolver sees PumpCcf without its -12 suffix, which is added back to the result as
		// pumpccf-12. It sees A&B with the entity decoded, and V1-A whole.
		assertEquals(List.of("PumpCcf", "A&B", "V1-A"), asked);
		assertEquals(1.0E-3, list.getCutsets().get(0).getProability(), 0);
	}

	@Test
	public void zeroProbabilityCutsetsKeptOnRequest() {
		XftaResultReader reader = new XftaResultReader();
		// With skipping turned off, a row with probability 0.0 yields a cutset.
		reader.setSkipP0Cutsets(false);
		assertEquals(1, read(reader, "2\t0.0\t0.0\tZero\n").getCutsets().size());
	}

	@Test
	public void importanceHeadersOfBothVersions() throws Exception {
		// The first format has a title line, then a header beginning with basic-event and an
		// occurrences column. The second format's header begins with variable and has no
		// occurrences column.
		write("v1_if.txt", "importance-factors of top",
				"basic-event\toccurrences\tPr\tMIF\tCIF\tDIF\tRAW\tRRW",
				"Pump\t2\t0.01\t0.1\t0.2\t0.3\t4.0\t1.5");
		write("v1.txt", "1\t0.01\t1.0\tPump");
		ICutsetResult v1 = new XftaResultReader().read(new File(tmp.getRoot(), "v1.txt"), QModelSupport.newCutsetModel());
		assertEquals(1, v1.getEvents().size());
		assertEquals(2, (int) v1.getEvent("Pump").getImportanceFactors().getOccurrences());
		assertEquals(4.0, v1.getEvent("Pump").getImportanceFactors().getRaw(), 0);

		write("v2_if.txt", "variable\tPr\tMIF\tCIF\tDIF\tRAW\tRRW",
				"Pump\t0.01\t0.1\t0.2\t0.3\t4.0\t1.5",
				"Pump\tB\t0.02\t0.1\t0.2\t0.3\t5.0\t1.5",
				"short\t0.1");
		// write with no lines creates an empty cutset file, so only the importance file supplies
		// events here.
		ICutsetResult v2 = new XftaResultReader().read(write("v2.txt"), QModelSupport.newCutsetModel());
		// In the second format, a row with an extra leading field joins its first two fields with
		// a space, giving Pump B. A row with too few fields, short, adds no event, which leaves
		// two events.
		assertEquals(0.01, v2.getEvent("Pump").getImportanceFactors().getP(), 0);
		assertEquals(5.0, v2.getEvent("Pump B").getImportanceFactors().getRaw(), 0);
		assertEquals(2, v2.getEvents().size());
	}

	@Test
	public void missingAndMalformedSections() throws Exception {
		// importance rows without their header, probability header without a row, no _sens file
		write("r_if.txt", "Pump\t2\t0.01\t0.1\t0.2\t0.3\t4.0\t1.5");
		write("r_pr.txt", "time\tQ");
		XftaResultReader reader = new XftaResultReader();
		reader.setReadUncertaintyResults(true);
		ICutsetResult res = reader.read(write("r.txt", "1\t0.01\t1.0\tPump"), QModelSupport.newCutsetModel());
		// Importance rows with no header give the event no importance factors. A probability
		// header with no data row, plus a missing _sens file, leave the sensitivity result null.
		assertNull(res.getEvent("Pump").getImportanceFactors());
		assertNull(res.getSensitivityResult());
		// Without a probability row, the top event still exists but is not named top.
		assertNotEquals("top", res.getTopEvent().getName());

		// no cutset file at all, importance reading switched off
		write("n_if.txt", "variable\tPr\tMIF\tCIF\tDIF\tRAW\tRRW", "Pump\t0.01\t0.1\t0.2\t0.3\t4.0\t1.5");
		reader = new XftaResultReader();
		reader.setReadImportanceFactorResults(false);
		// Reading a main file that does not exist gives an empty result with no top event instead
		// of an exception.
		res = reader.read(new File(tmp.getRoot(), "n.txt"), QModelSupport.newCutsetModel());
		assertEquals(0, res.getMinimalCutsets().size());
		assertEquals(0, res.getEvents().size());
		assertNull(res.getTopEvent());
	}

	@Test
	public void sensitivitySectionsEndAtTheNextHeader() throws Exception {
		// Each header line starts a new section. confidence-range takes two values, so the error
		// factor 1.2 is the sixth field of the Pump row. The parameter section's Lambda row
		// creates no event, and the bin section becomes the histogram 0.25, 0.75.
		write("s_sens.txt", "basic-event\tmean\tstandard-deviation\tconfidence-range\terror-factor",
				"Pump\t0.01\t0.002\t0.008\t0.012\t1.2",
				"parameter\tmean\tstandard-deviation\tconfidence-range\terror-factor",
				"Lambda\t1e-4\t1e-5\t8e-5\t1.2e-4\t1.3",
				"bin\tvalue", "1\t0.25", "2\t0.75");
		XftaResultReader reader = new XftaResultReader();
		reader.setReadUncertaintyResults(true);
		ICutsetResult res = reader.read(write("s.txt"), QModelSupport.newCutsetModel());
		IEvent pump = res.getEvent("Pump");
		assertEquals(0.01, pump.getSensitivityFactors().getMean(), 0);
		assertEquals(1.2, pump.getSensitivityFactors().getErrorFactor(), 0);
		assertNull(res.getEvent("Lambda"));
		assertEquals(List.of(0.25, 0.75), res.getSensitivityResult().getSensitivityHistogram().getBins().stream()
				.map(b -> b.getValue()).collect(Collectors.toList()));
	}
}
