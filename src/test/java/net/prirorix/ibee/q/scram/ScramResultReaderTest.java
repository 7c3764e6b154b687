/*
 * Runs the installed SCRAM on test models and reads the reports into fresh cutset models with both
 * readers. It checks the top event probability, cutset limits and ranking, and name resolution
 * including common-cause groups. It also checks which sum-of-products is chosen as the top event.
 * Every read must add exactly one result to the model, and cutsets are compared in the order of
 * their number.
 */
package net.prirorix.ibee.q.scram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.prirorix.ibee.q.QModelSupport;
import net.prirorix.ibee.q.model.cutset.ICutset;
import net.prirorix.ibee.q.model.cutset.ICutsetModel;
import net.prirorix.ibee.q.model.cutset.ICutsetResult;
import net.prirorix.ibee.q.model.cutset.IEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both SCRAM report readers on reports of the installed SCRAM 0.16.2.
 */
public class ScramResultReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File runScram(String model) {
		return ScramLauncherTest.runScram(tmp.getRoot(), model);
	}

	/**
	 * Cutsets come back as a set, so they are sorted by number to compare them by rank.
	 */
	private static List<ICutset> ranked(java.util.Set<ICutset> cutsets) {
		List<ICutset> list = new ArrayList<>(cutsets);
		list.sort(Comparator.comparing(ICutset::getNumber));
		return list;
	}

	private static ICutsetResult only(ICutsetModel main) {
		// Reading a report must add exactly one result to the model.
		assertEquals(1, main.getResults().size());
		return (ICutsetResult) main.getResults().iterator().next();
	}

	private static List<String> names(ICutset cs) {
		return cs.getEvents().stream().map(IEvent::getName).collect(Collectors.toList());
	}

	@Test
	public void launchAndReadWithDomReader() throws Exception {
		File report = runScram("cooling.xml");
		ScramResultReader reader = new ScramResultReader();
		reader.setMaxCutsets(5);
		// Every event name gets a prefix, so events are looked up as be_ValveStuck, not by the
		// report's name.
		reader.setNameResolver(name -> "be_" + name);
		ICutsetModel main = QModelSupport.newCutsetModel();
		reader.read(report, main);
		ICutsetResult res = only(main);
		// The tolerance 1e-9 allows for the six significant digits the report prints, 4.93255E-4.
		assertEquals(4.93255E-4, res.getTopEvent().getP(), 1e-9);
		assertEquals("top", res.getTopEvent().getName());
		// the first five products of the report, ranked by probability
		List<ICutset> cutsets = ranked(res.getMinimalCutsets());
		assertEquals(5, cutsets.size());
		// Rank 1 holds Diesel and Grid, rank 5 holds FilterA and FilterB, with event names in this
		// order.
		assertEquals(List.of("be_Diesel", "be_Grid"), names(cutsets.get(0)));
		assertEquals(List.of("be_FilterA", "be_FilterB"), names(cutsets.get(4)));
		assertEquals(2027.35, res.getEvent("be_ValveStuck").getImportanceFactors().getRaw(), 1e-6);
	}

	@Test
	public void readCcfReportWithSaxReader() throws Exception {
		File report = runScram("ccf.xml");
		ScramResultReader2 reader = new ScramResultReader2();
		reader.setTopEventName("top");
		reader.setMaxCutsets(2);
		// The resolver is told the element kind, and only CCF elements get the ccf: prefix.
		reader.setNameResolver((name, type) -> type == ScramResultReader2.ElType.CCF ? "ccf:" + name : name);
		// A group's name becomes its name followed by its events sorted in a TreeSet and printed
		// by TreeSet's toString, for example PumpCcf[PumpA, PumpB, PumpC].
		reader.setCcfGroupNameEncoder(g -> g.getName() + new TreeSet<>(g.getEvents()));
		ICutsetModel main = QModelSupport.newCutsetModel();
		reader.read(report, main);
		ICutsetResult res = only(main);
		assertEquals(1.10063E-3, res.getTopEvent().getP(), 1e-9);
		// top two of three products; the three-pump independent failure is dropped
		List<ICutset> cutsets = ranked(res.getMinimalCutsets());
		assertEquals(2, cutsets.size());
		assertEquals(List.of("ccf:PumpCcf[PumpA, PumpB, PumpC]"), names(cutsets.get(0)));
		assertEquals(List.of("Valve"), names(cutsets.get(1)));
		// The one-member group name PumpCcf[PumpB] is also an event, here with probability 0.009.
		assertEquals(908.572, res.getEvent("ccf:PumpCcf[PumpA, PumpB, PumpC]").getImportanceFactors().getRaw(), 1e-6);
		assertEquals(0.009, res.getEvent("ccf:PumpCcf[PumpB]").getImportanceFactors().getP(), 1e-12);
	}

	@Test
	public void laterSumOfProductsAddsNothingToTheCutsets() throws Exception {
		File report = runScram("two_tops.xml");
		// without a top event name the first sum-of-products is read
		for (String top : new String[] { "top", null }) {
			ScramResultReader2 reader = new ScramResultReader2();
			reader.setTopEventName(top);
			reader.setNameResolver((name, type) -> name);
			reader.setCcfGroupNameEncoder(g -> g.getName());
			ICutsetModel main = QModelSupport.newCutsetModel();
			reader.read(report, main);
			assertEquals("top", only(main).getTopEvent().getName());
			List<ICutset> cutsets = ranked(only(main).getMinimalCutsets());
			assertEquals(2, cutsets.size());
			assertEquals(List.of("B"), names(cutsets.get(0)));
			assertEquals(List.of("A"), names(cutsets.get(1)));
		}
	}

	@Test
	public void otherTopEventGivesNoCutsets() throws Exception {
		File report = runScram("ccf.xml");
		ScramResultReader2 reader = new ScramResultReader2();
		// A top event name that selects no cutsets leaves the result with no top event and an
		// empty cutset set.
		reader.setTopEventName("Pumps");
		reader.setNameResolver((name, type) -> name);
		reader.setCcfGroupNameEncoder(g -> g.getName());
		ICutsetModel main = QModelSupport.newCutsetModel();
		reader.read(report, main);
		ICutsetResult res = only(main);
		assertEquals(null, res.getTopEvent());
		assertEquals(0, res.getMinimalCutsets().size());
	}

}
