/*
 * Reads an XML result file into a model rooted in the given resource. It builds a result root,
 * then parses indicators (each a series of timed measurements) and sequences (each a probability
 * plus branches of transitions grouped by end date). After that it filters sequences, computes
 * each one's contribution against the first-occurrence indicator's last probability, and assigns a
 * severity. init must be called before parseResults, because the sequence and branch limits and
 * the filter thresholds come from the configuration. An optional Handler replaces the built-in
 * transition rules, and an optional NameResolver renames events once parsing is done.
 */
package net.prirorix.ibee.q.analysis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.exception.QuantificationException;
import net.prirorix.ibee.q.model.yams.IBranch;
import net.prirorix.ibee.q.model.yams.IEvent;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IMeasurement;
import net.prirorix.ibee.q.model.yams.IResult;
import net.prirorix.ibee.q.model.yams.ISequence;
import net.prirorix.ibee.q.model.yams.ITransition;
import net.prirorix.ibee.q.model.yams.IYamsresult;
import net.prirorix.ibee.q.model.yams.IYamsresultDomain;
import net.prirorix.ibee.q.model.yams.Severity;
import net.prirorix.ibee.q.model.yams.State;
import net.prirorix.ibee.q.yams.YamsQuantification;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YamsResultParser {

	public final static String							INDICATOR_NAME_OCCURRENCE			= "top_fails_occ";
	/**
	 * The last measured probability of the indicator with this name is the denominator of every
	 * sequence contribution.
	 */
	public final static String							INDICATOR_NAME_FIRST_OCCURRENCE		= "top_fails_occ1";
	public final static String							INDICATOR_NAME_MTTF					= "mttf";

	/**
	 * Optional; when null, parseResults leaves event names as they were parsed.
	 */
	NameResolver										nameResolver;

	/**
	 * Optional; when set, it alone decides which transitions are kept and which state they get,
	 * and the built-in TRANS rules are skipped.
	 */
	private Handler										handler;
	/**
	 * Set on each parseResults call; createObject and createYamsEvent both depend on it, so no
	 * parsing can happen before it is assigned.
	 */
	private IbeeResource								resultResource;
	private YamsQuantification configuration;

	public void setNameResolver(NameResolver nameResolver) {
		this.nameResolver = nameResolver;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Must precede parseResults: the configuration supplies maxNrSequences, maxNrEvents,
	 * seqMinProbability and seqMinContribution, which are read without a null check.
	 */
	public void init(YamsQuantification configuration) {
		this.configuration = configuration;
	}

	/**
	 * A read failure is wrapped in QuantificationException before any model object is created, so
	 * the resource root is only replaced once the file has been read.
	 */
	public void parseResults(File mcrFile, IbeeResource resource) throws QuantificationException {
		Document doc;
		this.resultResource = resource;
		try {
			doc = XmlUtil.readXmlFile(mcrFile.getAbsolutePath());
		} catch (IOException e) {
			throw new QuantificationException(e);
		}

		Element xmlAmcSorties = doc.getDocumentElement();
		IYamsresult root = IYamsresultDomain.instance.createYamsresult();
		// The root has to be on the resource before sequences are parsed, because createYamsEvent
		// looks up and adds events through resultResource.getRoot().
		resultResource.setRoot(root);
		IResult result = IYamsresultDomain.instance.createResult();
		root.setResult(result);
		LogUtil.log("resrouce url " + root.giGetResource().getURL());
		// Indicators are parsed first because the post-treatment divides by the first-occurrence
		// indicator's probability.
		this.parseIndicators(xmlAmcSorties, result);
		parseSequences(xmlAmcSorties, result);
		performSequencePostTreatment(result);
		// Renaming runs after all events exist, and name matching during parsing used the
		// unresolved names, so two names that resolve to the same text remain two separate events.
		List<IEvent> events = result.giGetResource().getAllObjects(IEvent.type);
		if (nameResolver != null) {
			for (IElement event : events) {
				String eventName = ((IEvent) event).getName();
				eventName = nameResolver.resolve(eventName);
				((IEvent) event).setName(eventName);
			}
		}
	}

	/**
	 * Filtering comes first so that contributions and the running sum cover only the sequences
	 * that are kept.
	 */
	private void performSequencePostTreatment(IResult result) {
		filterSequences(result);
		calcContributionValues(result);
		calcSeverity(result);
	}

	/**
	 * Without an INDICATEURS element no indicators exist, and getPFirstOccurrence then returns
	 * 0.0.
	 */
	private void parseIndicators(Element xmlAmcSorties, IResult result) throws QuantificationException {
		Element xmlIndicateurs = XmlUtil.getFirstChildByTagName("INDICATEURS", xmlAmcSorties);
		if (xmlIndicateurs == null) {
			return;
		}
		List<Element> xmlIndicateurList = XmlUtil.getChildrenByTagName("INDICATEUR", xmlIndicateurs);
		for (Element xmlIndicator : xmlIndicateurList) {
			this.parseIndicator(xmlIndicator, result);
		}
	}

	/**
	 * If several indicators share the name, the last one in the list wins; with no match the
	 * result is 0.0.
	 */
	private double getPFirstOccurrence(IResult result) {
		double pFirstOccurrence = 0.0;
		for (IIndicator indicator : result.getIndicator()) {
			if (indicator.getName().equals(INDICATOR_NAME_FIRST_OCCURRENCE)) {
				pFirstOccurrence = getProbabilityTotal(indicator);
			}
		}
		return pFirstOccurrence;
	}

	/**
	 * Keeps at most maxNrSequences sequences in document order; the check runs after parsing, so
	 * at least one sequence is taken even when the limit is zero. Example: a limit of 3 with five
	 * SEQUENCE elements keeps the first three.
	 */
	private void parseSequences(Element xmlAmcSorties, IResult result) {
		Element xmlProbabilitiesSequences = XmlUtil.getFirstChildByTagName("PROBABILITES_SEQUENCES", xmlAmcSorties);
		if (xmlProbabilitiesSequences == null) {
			return;
		}
		List<Element> xmlSequences = XmlUtil.getChildrenByTagName("SEQUENCE", xmlProbabilitiesSequences);
		int sequenceCount = 0;
		for (Element xmlSequence : xmlSequences) {
			this.parseSequence(xmlSequence, result);
			sequenceCount++;
			if (sequenceCount >= this.configuration.maxNrSequences) {
				return;
			}
		}
	}

	/**
	 * A sequence is dropped if its probability is below seqMinProbability or its share of the
	 * first-occurrence probability is below seqMinContribution. Example: with a first-occurrence
	 * probability of 0.2, a sequence at 0.01 has contribution 0.05 and is dropped if the minimum
	 * is 0.1.
	 */
	private void filterSequences(IResult result) {
		List<ISequence> toRemove = new ArrayList<ISequence>();
		double pFirstOccurrence = getPFirstOccurrence(result);
		for (ISequence sequence : result.getSequences()) {

			if (sequence.getProbability() < configuration.seqMinProbability) {
				toRemove.add(sequence);
				continue;
			}

			double contribution = sequence.getProbability() / pFirstOccurrence;
			if (contribution < configuration.seqMinContribution) {
				toRemove.add(sequence);
			}
		}
		// Removal waits until iteration is finished, so the sequence list is not modified while it
		// is being looped over.
		for (ISequence sequence : toRemove) {
			result.removeSequence(sequence);
		}
	}

	/**
	 * The contribution sum accumulates in list order. Example: first-occurrence probability 0.2
	 * and sequences at 0.1 and 0.05 give contributions 0.5 and 0.25, with sums 0.5 and 0.75.
	 * Sequence numbers are not reassigned after filtering.
	 */
	private void calcContributionValues(IResult result) {
		double pFirstOccurrence = getPFirstOccurrence(result);
		double contributionSum = 0;
		for (ISequence sequence : result.getSequences()) {
			double contribution = sequence.getProbability() / pFirstOccurrence;
			contributionSum += contribution;
			sequence.setContribution(contribution);
			sequence.setContributionSum(contributionSum);
		}
	}

	private void calcSeverity(IResult result) {
		for (ISequence sequence : result.getSequences()) {
			// fixed probability boundaries between the severity levels
			Severity severity;
			// The comparisons are strict, so exactly 0.05 gives NORMAL and exactly 0.01 gives
			// MINOR.
			if (sequence.getProbability() > 0.05) {
				severity = Severity.CRITICAL;
			} else if (sequence.getProbability() > 0.01) {
				severity = Severity.NORMAL;
			} else {
				severity = Severity.MINOR;
			}
			sequence.setSeverity(severity);
		}
	}

	/**
	 * Uses the probability of the last VALEURS element in document order, or 0 when the indicator
	 * has no measurements.
	 */
	private double getProbabilityTotal(IIndicator indicator) {
		int indexOfLastMeasurement = indicator.getMeasurements().size() - 1;
		if (indexOfLastMeasurement < 0) {
			return 0;
		}
		IMeasurement lastMeasurement = indicator.getMeasurements().get(indexOfLastMeasurement);
		return lastMeasurement.getProbability();
	}

	/**
	 * The indicator is added before its children are read, so one without COMBINAISON still
	 * appears with no measurements; any missing or unparsable attribute falls back to 0.
	 */
	private void parseIndicator(Element xmlIndicator, IResult result) {
		IIndicator indicator = IYamsresultDomain.instance.createIndicator();
		result.addIndicator(indicator);
		String indicatorName = XmlUtil.getAttribute(xmlIndicator, "NOM", false);
		indicator.setName(indicatorName);
		Element xmlCombinaison = XmlUtil.getFirstChildByTagName("COMBINAISON", xmlIndicator);
		if (xmlCombinaison == null) {
			return;
		}
		List<Element> xmlValeurs = XmlUtil.getChildrenByTagName("VALEURS", xmlCombinaison);
		for (Element xmlValeur : xmlValeurs) {
			IMeasurement measurement = IYamsresultDomain.instance.createMeasurement();
			indicator.addMeasurement(measurement);
			int timePoint = StringUtil.toInt(XmlUtil.getAttribute(xmlValeur, "INSTANT", false), 0);
			double probability = StringUtil.toDouble(XmlUtil.getAttribute(xmlValeur, "MOYENNE", false), 0.0);
			double variance = StringUtil.toDouble(XmlUtil.getAttribute(xmlValeur, "VARIANCE", false), 0.0);
			double confidence = StringUtil.toDouble(XmlUtil.getAttribute(xmlValeur, "INT_CONFIANCE", false), 0.0);
			measurement.setTimestamp(timePoint);
			measurement.setProbability(probability);
			measurement.setVariance(variance);
			measurement.setConfidence(confidence);
		}
	}

	private void parseSequence(Element xmlSequence, IResult result) {
		ISequence sequence = (ISequence) this.createObject(ISequence.type);
		result.addSequence(sequence);
		// Read after the sequence is added, so numbers are 1-based and follow parse order.
		int sequenceNumber = result.getSequences().size();
		sequence.setNumber(sequenceNumber);
		parseSequenceProbability(xmlSequence, sequence);
		parseSequenceBranches(xmlSequence, sequence);
	}

	/**
	 * Iterates over all "BRANCHE" XML elements of sequence and add them to the sequences (branch container).
	 */
	private void parseSequenceBranches(Element xmlSequence, ISequence sequence) {
		List<Element> xmlBranches = XmlUtil.getChildrenByTagName("BRANCHE", xmlSequence);

		int nrBranches = 0;
		double datePreviousBranch = -1;
		IBranch currentBranch = null;
		for (Element xmlBranche : xmlBranches) {

			String dateCurrentBranchString = xmlBranche.getAttribute("DATE_FIN_MOY");
			// A missing or unparsable DATE_FIN_MOY becomes -1, and such elements merge with
			// neighbours that also yield -1.
			double dateCurrentBranch = StringUtil.toDouble(dateCurrentBranchString, -1);

			// start new branch if there is no current branch or current has a different date
			if (currentBranch == null || (dateCurrentBranch != datePreviousBranch)) {
				currentBranch = (IBranch) this.createObject(IBranch.type);
				sequence.addBranche(currentBranch);
				currentBranch.setDateFin(dateCurrentBranch);
				nrBranches++;
			}

			datePreviousBranch = dateCurrentBranch;

			// iterate over all transitions child of branch
			List<ITransition> transitions = parseTransitions(xmlBranche);
			for (ITransition transition : transitions) {
				currentBranch.addTransition(transition);
			}

			// Checked after the current element's transitions are added, so once maxNrEvents
			// branches exist, later elements are dropped even when they share the last branch's
			// date.
			if (nrBranches >= this.configuration.maxNrEvents) {
				return;
			}
		}
	}

	private void parseSequenceProbability(Element xmlSequence, ISequence sequence) {
		// -1 marks a missing or unparsable PROBABILITE, which leaves the probability unset; a
		// literal -1 is skipped in the same way.
		double p = StringUtil.toDouble(xmlSequence.getAttribute("PROBABILITE"), -1.0);
		if (p != -1) {
			sequence.setProbability(p);
		}
	}

	private List<ITransition> parseTransitions(Element xmlBranche) {
		List<ITransition> result = new ArrayList<ITransition>();

		List<Element> xmlTransitions = XmlUtil.getChildrenByTagName("TRANSITION", xmlBranche);
		for (Element xmlTransition : xmlTransitions) {

			// The transition is created in the resource before the acceptance check, so an ignored
			// transition still exists there but is attached to no branch.
			ITransition transition = (ITransition) createObject(ITransition.type);
			if (ignoreTransition(xmlTransition, transition)) {
				continue;
			}
			result.add(transition);
			setTransitionState(xmlTransition, transition);
			String transitionObjectString = xmlTransition.getAttribute("OBJET");

			// in case the object is a ccf event, the original object string is followed by
			// distinct digits to specify which events from the ccf event class are covered by the actually current event.
			// Those can be parsed and extended to the transitionObjectString.
			if (isCCFTransition(xmlTransition)) {
				// Example: OBJET "pump" with TRANS "ccf_12" yields the event name "pump_12".
				transitionObjectString += "_" + getDigitsOfCCFEvent(xmlTransition);
			}

			// A null event only comes from an empty name, such as a missing OBJET; the transition
			// is then kept without an event.
			IEvent event = createYamsEvent(transitionObjectString, (IYamsresult) this.resultResource.getRoot());
			if (event != null) {
				transition.setEvent(event);
			} else {
				LogUtil.log("transition not connected to an event " + transitionObjectString, LogLevel.ERROR);
			}

		}
		return result;
	}

	/**
	 * Returns true for transitions that must be dropped. The explicit kinds are checked before the
	 * ccf test, and a ccf transition is kept only when more than one character follows the prefix:
	 * "ccf_3" is ignored and "ccf_12" is kept.
	 */
	private boolean ignoreTransition(Element xmlTransition, ITransition transition) {
		if (handler != null) {
			return !handler.acceptTransition(xmlTransition);
		}

		// transitions with trans = "rep" are kept
		if (XmlUtil.testAttribute("rep", xmlTransition, "TRANS", false)) {
			return false;
		}

		// transitions with trans = "deff" are kept
		if (XmlUtil.testAttribute("deff", xmlTransition, "TRANS", false)) {
			return false;
		}

		// transitions with trans = "defi" are kept
		if (XmlUtil.testAttribute("defi", xmlTransition, "TRANS", false)) {
			return false;
		}

		// everything that's ok is ignored
		if (XmlUtil.testAttribute("bon", xmlTransition, "TRANS", false)) {
			return true;
		}

		// transitions triggered by a common cause failure are ignored unless the ccf covers more than one event
		if( isCCFTransition(xmlTransition ))
		{
			int nrCCFEvents = getNumberOfCCFEvents(xmlTransition);
			if( nrCCFEvents <= 1)
			{
				LogUtil.log("figaro sequence parser: ignore ccf transition '" +  XmlUtil.getAttribute(xmlTransition, "TRANS", false) + "'", LogLevel.INFO);
				return true;
			} else //more than one
			{
				return false;
			}
		}

		// in all other cases we want to know that for later investigation
		LogUtil.log("figaro sequence parser: ignore unknown transition '" +  XmlUtil.getAttribute(xmlTransition, "TRANS", false) + "'", LogLevel.WARNING);
		return true;
	}


	/**
	 * A null state from the handler leaves the transition's state untouched. Without a handler
	 * only "rep" yields OK, so accepted ccf transitions get ERROR.
	 */
	private void setTransitionState(Element xmlTransition, ITransition transition) {
		if (handler != null) {
			State state = handler.getState(xmlTransition);
			if (state != null) {
				transition.setState(state);
			}
			return;
		}

		// a repair leads to OK, every other state change is treated as an error

		if (XmlUtil.testAttribute("rep", xmlTransition, "TRANS", false)) {
			transition.setState(State.OK);
		}
		else if (XmlUtil.testAttribute("deff", xmlTransition, "TRANS", false)) {
			transition.setState(State.ERROR);
		} else if (XmlUtil.testAttribute("defi", xmlTransition, "TRANS", false)) {
			transition.setState(State.ERROR);
		}
		else //all weird stuff is an error
		{
			transition.setState(State.ERROR);
		}
	}

	/**
	 * The prefix match ignores case, and find() succeeds for a digit anywhere after it, so
	 * "ccf_a1" qualifies as well.
	 */
	private boolean isCCFTransition(Element transition) {
		String transString = transition.getAttribute("TRANS");
		if (transString == null) {
			return false;
		}
		boolean hasLeadingCCFStringCritera = transString.toLowerCase().startsWith("ccf_");
		if (!hasLeadingCCFStringCritera) {
			return false;
		}

		// the prefix only marks a ccf transition if digits follow it
		String digits = transString.substring("ccf_".length());

		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(digits);
		if (!m.find()) {
			return false;
		}
		return true;
	}

	// the events of a common cause failure are denoted by the digits following the "ccf_" prefix.
	// This method returns that string extension
	private String getDigitsOfCCFEvent(Element transition) {
		// Relies on isCCFTransition having passed; the whole remainder after the four-character
		// prefix is returned, non-digits included.
		String transString = transition.getAttribute("TRANS");
		return transString.substring("ccf_".length());
	}

	
	private int getNumberOfCCFEvents(Element transition) {
		String transString = transition.getAttribute("TRANS");
		// Example: "ccf_123" gives 3.
		String digits = transString.substring("ccf_".length());
		
		// every character after the prefix counts as one event
		return digits.length();
	}
	
	
	
	// Every event that is referenced in the transition is expected to be an event of the event container. If not yet
	// existing an event will be created. This event is then added to the YAMS result
	private IEvent createYamsEvent(String name, IYamsresult yamsResult) {
		// A linear scan with equalsIgnoreCase, so "Pump" and "PUMP" share one event that keeps the
		// spelling it was created with.
		if (name == null || name.length() <= 0) {
			return null;
		}

		for (IEvent event : yamsResult.getEvents()) {
			if (event.getName().equalsIgnoreCase(name)) {
				return event;
			}
		}
		IEvent event = IYamsresultDomain.instance.createEvent();
		yamsResult.addEvent(event);
		event.setName(name);
		return event;
	}

	/**
	 * Sequences, branches and transitions are all created through resultResource, which
	 * parseResults must have set.
	 */
	private IElement createObject(IElementType type) {
		return resultResource.create(type);
	}

	/**
	 * Each parsed event name is passed in, and the return value replaces it.
	 */
	public interface NameResolver {
		String resolve(String name);
	}

	/**
	 * Returning false from acceptTransition drops the transition; returning null from getState
	 * leaves its state unset.
	 */
	public interface Handler {
		boolean acceptTransition(Element xmlTransition);

		State getState(Element xmlTransition);
	}

}
