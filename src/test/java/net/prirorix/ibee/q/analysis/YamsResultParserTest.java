/*
 * Parses one YAMS result file into a fresh resource and checks indicators, sequence filtering and
 * limits, the grouping of BRANCHE elements, and name resolution of events. parse initialises the
 * domain, then configures the parser in the order init, setNameResolver, parseResults. It then
 * reads the result from the IYamsresult root found in the resource. Each test passes its own
 * YamsQuantification settings and resolver.
 */
package net.prirorix.ibee.q.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.q.QTestSupport;
import net.prirorix.ibee.q.model.yams.IBranch;
import net.prirorix.ibee.q.model.yams.IEvent;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IResult;
import net.prirorix.ibee.q.model.yams.ISequence;
import net.prirorix.ibee.q.model.yams.IYamsresult;
import net.prirorix.ibee.q.model.yams.IYamsresultDomain;
import net.prirorix.ibee.q.model.yams.Severity;
import net.prirorix.ibee.q.yams.YamsQuantification;

import org.junit.Test;

/**
 * YamsResultParser on a YAMS result file (src/test/resources/.../yams_result.xml).
 */
public class YamsResultParserTest {

	/**
	 * The resolver may be null. With no resolver, names keep their spelling from the file (PumpA),
	 * while String::toUpperCase gives PUMPA.
	 */
	private static IResult parse(YamsQuantification config, YamsResultParser.NameResolver resolver) {
		IYamsresultDomain.instance.init();
		IbeeResource resource = ResourceFactory.getInstance().createIbeeResource();
		YamsResultParser parser = new YamsResultParser();
		parser.init(config);
		parser.setNameResolver(resolver);
		parser.parseResults(QTestSupport.resource("yams_result.xml"), resource);
		return ((IYamsresult) resource.getRoot()).getResult();
	}

	private static List<String> transitions(IBranch branch) {
		// Renders each transition as event name, colon and state, for example PUMPA:ERROR.
		return branch.getTransitions().stream().map(t -> t.getEvent().getName() + ":" + t.getState())
				.collect(Collectors.toList());
	}

	@Test
	public void parsesIndicatorsSequencesAndEvents() {
		YamsQuantification config = new YamsQuantification();
		// Sequences whose probability is below this threshold are left out of the result.
		config.seqMinProbability = 0.005;
		IResult result = parse(config, String::toUpperCase);

		List<IIndicator> indicators = result.getIndicator();
		// Indicators keep the file's order. Parsed values are compared with delta 0 because they
		// come straight from the file text, not from arithmetic.
		assertEquals(List.of("top_fails_occ", "top_fails_occ1", "mttf"),
				indicators.stream().map(IIndicator::getName).collect(Collectors.toList()));
		assertEquals(3, indicators.get(0).getMeasurements().size());
		assertEquals(500, (int) indicators.get(0).getMeasurements().get(1).getTimestamp());
		assertEquals(0.011, indicators.get(0).getMeasurements().get(1).getProbability(), 0);
		assertEquals(1.1E-5, indicators.get(0).getMeasurements().get(1).getVariance(), 0);

		// the third sequence (p 0.001) is filtered out; contributions relate to top_fails_occ1 (0.2)
		List<ISequence> sequences = result.getSequences();
		assertEquals(2, sequences.size());
		ISequence first = sequences.get(0);
		// Contribution values are derived, so they are compared with a small tolerance. The
		// severity differs between the two kept sequences.
		assertEquals(0.5, first.getContribution(), 1e-12);
		assertEquals(Severity.CRITICAL, first.getSeverity());
		assertEquals(0.65, sequences.get(1).getContributionSum(), 1e-12);
		assertEquals(Severity.NORMAL, sequences.get(1).getSeverity());

		// BRANCHE elements of one date form one branch; "bon" dropped, "rep" is OK, names resolved
		assertEquals(2, first.getBranches().size());
		assertEquals(120.5, first.getBranches().get(0).getDateFin(), 0);
		assertEquals(List.of("PUMPA:ERROR", "PUMPB:ERROR"), transitions(first.getBranches().get(0)));
		assertEquals(List.of("PUMPA:OK"), transitions(first.getBranches().get(1)));
		// Both branches refer to the same PUMPA event object, so one event is shared across
		// transitions instead of being created per transition.
		assertSame(first.getBranches().get(0).getTransitions().get(0).getEvent(),
				first.getBranches().get(1).getTransitions().get(0).getEvent());
		// ccf_12 names an event per combination, ccf_1 and unknown transitions are dropped
		assertEquals(List.of("PUMP_12:ERROR"), transitions(sequences.get(1).getBranches().get(0)));

		IYamsresult root = (IYamsresult) result.giGetResource().getRoot();
		// The root lists each event once under its resolved name, including the combined PUMP_12
		// and VALVESTUCK.
		assertEquals(List.of("PUMPA", "PUMPB", "PUMP_12", "VALVESTUCK"),
				root.getEvents().stream().map(IEvent::getName).collect(Collectors.toList()));
	}

	@Test
	public void limitsSequencesAndBranches() {
		YamsQuantification config = new YamsQuantification();
		// Limits the result to one sequence and one event. With no resolver, the transition below
		// shows the file spelling PumpA.
		config.maxNrSequences = 1;
		config.maxNrEvents = 1;
		IResult result = parse(config, null);
		assertEquals(1, result.getSequences().size());
		// the limit applies after the first BRANCHE element, before the second one of the same date
		assertEquals(1, result.getSequences().get(0).getBranches().size());
		assertEquals(List.of("PumpA:ERROR"), transitions(result.getSequences().get(0).getBranches().get(0)));
	}
}
