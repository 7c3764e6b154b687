/*
 * Streams a SCRAM-style XML report with a SAX handler into a new cutset result on the given main
 * result, so large cutset lists need not be held as a DOM tree. The handler keeps a stack of open
 * tags and uses within to match the path suffix of each element. It builds the top event for the
 * sum-of-products whose name equals topEventName, keeps at most maxCutsets products in a list
 * sorted by descending probability, and turns each ccf-event into one event named by
 * ccfGroupNameEncoder. The name resolver and the encoder must both be set before read, because the
 * handler calls them directly. Importance factors are attached to basic and CCF events.
 */
package net.prirorix.ibee.q.scram;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.function.Function;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.transform.TransformerFactoryConfigurationError;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.cutset.ICutset;
import net.prirorix.ibee.q.model.cutset.ICutsetDomain;
import net.prirorix.ibee.q.model.cutset.ICutsetResult;
import net.prirorix.ibee.q.model.cutset.IEvent;
import net.prirorix.ibee.q.model.cutset.IImportanceFactors;
import net.prirorix.ibee.q.model.cutset.ITopEventResult;
import net.prirorix.ibee.q.model.q.IQresult;
import net.prirorix.ibee.util.string.StringUtil;

import org.w3c.dom.DOMException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScramResultReader2 {
	private NameResolver nameResolver;
	
	/**
	 * Tells the NameResolver whether the name is a basic event or a CCF group.
	 */
	public enum ElType {
		BE,
		CCF
	}

	/**
	 * Collects the resolved member names of one ccf-event; a set, so repeated members collapse,
	 * and ccfGroupNameEncoder turns the whole group into a single event name.
	 */
	public static class CcfEventGroup {
		private String ccfName;
		private HashSet<String> ccfEvents = new HashSet<String>();

		public CcfEventGroup(String ccfName) {
			this.ccfName = ccfName;
		}

		public String getName() {
			return this.ccfName;
		}

		public void addEvent(String event) {
			ccfEvents.add(event);
		}

		public Set<String> getEvents() {
			return ccfEvents;
		}
	}

	/**
	 * Entry of the open-element stack that within inspects.
	 */
	private class Tag {
		String name;
	}

	private Map<String, IEvent> addedEvents = new HashMap<String, IEvent>();
	private String topEventName = null;
	private ICutsetResult result;
	/**
	 * Builds the event name for a CCF group; resolveCcfEvent calls it without a null check.
	 */
	private Function<CcfEventGroup, String> ccfGroupNameEncoder;
	private CcfEventGroup currentCcfGroup;
	/**
	 * Holds the factors read at the start of an importance ccf-event until its end tag, when the
	 * group's members are complete and its event can be named.
	 */
	IImportanceFactors currentImportanceFactors;

	public Function<CcfEventGroup, String> getCcfGroupNameEncoder() {
		return this.ccfGroupNameEncoder;
	}

	public void setCcfGroupNameEncoder(Function<CcfEventGroup, String> ccfGroupNameEncoder) {
		this.ccfGroupNameEncoder = ccfGroupNameEncoder;
	}

	public void setNameResolver(NameResolver resolver) {
		nameResolver = resolver;
	}

	private int maxCutsets = 10000;

	public void setMaxCutsets(int nr) {
		this.maxCutsets = nr;
	}

	public void setTopEventName(String name) {
		topEventName = name;
	}

	/**
	 * Open elements from the root down to the current one; startElement pushes and endElement
	 * pops, so the top is always the element being handled.
	 */
	private Stack<Tag> tags = new Stack<Tag>();

	/**
	 * The product currently being filled; null marks a product dropped by the limit or outside the
	 * accepted sum-of-products, so its basic events are skipped.
	 */
	private ICutset cutset;

	/**
	 * Kept sorted by descending probability; it is non-null only between the start and end of the
	 * accepted sum-of-products, and other products are ignored.
	 */
	private List<ICutset> csList;

	public class MyXMLHandler extends DefaultHandler {
		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}

		/**
		 * Binary search over csList[start, end) for the insertion index of p; equal probabilities
		 * go after existing ones. Example: list 0.5, 0.3, 0.1 and p = 0.3: middle 1 (0.3, not
		 * greater) moves to [2,3), middle 2 (0.1, greater) moves to [2,2), so the result is 2.
		 */
		public int insert(double p, int start, int end) {
			if (start == end)
				return start;
			int middle = (start + end - 1) / 2;
			ICutset cs = csList.get(middle);
			if (p > cs.getProbability()) {
				return insert(p, start, middle);
			} else {
				return insert(p, middle + 1, end);
			}
		}

		/**
		 * True when the top of the tag stack ends with the given path, compared from the innermost
		 * name outward. For stack report, results, sum-of-products and path results,
		 * sum-of-products, tag indexes 2 and 1 are compared.
		 */
		private boolean within(String... path) {
			for (int index = path.length - 1; index >= 0; index--) {
				String arg = path[index];
				int tagIndex = tags.size() - (path.length - index);
				if (tagIndex < 0 || tagIndex >= tags.size())
					return false;
				Tag tag = tags.get(tagIndex);
				if (!tag.name.equals(arg))
					return false;
			}
			return true;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			Tag tag = new Tag();
			tag.name = qName;
			tags.add(tag);
			// A top event is only created for the sum-of-products whose name equals topEventName,
			// or for the first one when no name is set, and creating csList is what enables the
			// product branches below.
			if (within("results", "sum-of-products")) {
				String productName = attributes.getValue("name");
				if (productName.equals(topEventName) || (topEventName == null && result.getTopEvent() == null)) {
					csList = new ArrayList<ICutset>();
					ITopEventResult topResult = ICutsetDomain.instance.createTopEventResult();
					result.setTopEvent(topResult);
					topResult.setP(StringUtil.toDouble(attributes.getValue("probability"), 0));
					if (topEventName != null)
						topResult.setName(topEventName);
					else
						topResult.setName(attributes.getValue("name"));
				}
			} else if (within("results", "sum-of-products", "product")) {
				if (csList == null) {
					cutset = null;
					return;
				}
				double p = StringUtil.toDouble(attributes.getValue("probability"), 0);
				// index k that holds that probability p[k-1]>=p>=p[k]
				int index = insert(p, 0, csList.size());
				// With a positive limit, a product ranking at or past the limit is dropped. With
				// limit 3 and list 0.5, 0.3, 0.1, a product with p = 0.05 gets index 3 and is
				// dropped.
				if (maxCutsets > 0 && index >= maxCutsets) {
					cutset = null;
					return;
				}
				// When the list is full, the lowest-ranked cutset is removed, cleared and reused.
				// With limit 3 and p = 0.2, index 2 removes 0.1 and gives 0.5, 0.3, 0.2; index is
				// at most size after the removal, so the add is in range.
				if (maxCutsets <= 0 || csList.size() != maxCutsets) {
					// create new cutset
					cutset = ICutsetDomain.instance.createCutset();
					result.giGetResource().putObject(cutset);
				} else {
					// reuse existing, delete events
					cutset = csList.remove(maxCutsets - 1);
					cutset.clear();
				}

				csList.add(index, cutset);
				cutset.setProbability(p);
				cutset.setContribution(StringUtil.toDouble(attributes.getValue("contribution"), 0));
			} else if (within("results", "sum-of-products", "product", "basic-event")) {
				if (cutset == null)
					return;
				String name = attributes.getValue("name");
				IEvent event=resolveBasicEvent(name);
				cutset.addEvent(event);
				
			} else if (within("results", "sum-of-products", "product", "ccf-event")) {
				// Starts collecting a CCF group; its event is created only at the end tag, once
				// all members are known.
				String ccfName = attributes.getValue("ccf-group");
				ccfName=nameResolver.resolve(ccfName,ElType.CCF);
				currentCcfGroup = new CcfEventGroup(ccfName);
				
			} else if (within("results", "sum-of-products", "product", "ccf-event", "basic-event")) {
				String eventName = attributes.getValue("name");
				eventName=nameResolver.resolve(eventName,ElType.BE);
				// Members are collected even for a dropped product; the end tag then adds nothing.
				currentCcfGroup.addEvent(eventName);
				
			} else if (within("results", "importance", "basic-event")) {
				String name = attributes.getValue("name");
				IEvent event=resolveBasicEvent(name);
				event.setImportanceFactor(this.createImportanceFactors(attributes));
				
			} else if (within("results", "importance", "ccf-event")) {
				String ccfName = attributes.getValue("ccf-group");
				ccfName=nameResolver.resolve(ccfName,ElType.CCF);
				currentCcfGroup = new CcfEventGroup(ccfName);
				// Saved now and attached in endElement, after the group's event name can be
				// encoded.
				currentImportanceFactors=this.createImportanceFactors(attributes);
			} else if (within("results", "importance", "ccf-event", "basic-event")) {
				String eventName = attributes.getValue("name");
				eventName=nameResolver.resolve(eventName,ElType.BE);
				currentCcfGroup.addEvent(eventName);
			} else if (within("results", "measure")) {
				String name = attributes.getValue("name");
				// A measure entry only makes sure the named basic event exists in the result.
				IEvent event=resolveBasicEvent(name);
				event.getSensitivityFactors();
				
			}
		}

		private IImportanceFactors createImportanceFactors(Attributes attributes) {
			IImportanceFactors ifactors = ICutsetDomain.instance.createImportanceFactors();
			ifactors.setOccurrences(StringUtil.toInt(attributes.getValue("occurrence"), 0));
			ifactors.setP(StringUtil.toDouble(attributes.getValue("probability"), 0));
			ifactors.setMif(StringUtil.toDouble(attributes.getValue("MIF"), 0));
			ifactors.setCif(StringUtil.toDouble(attributes.getValue("CIF"), 0));
			ifactors.setDif(StringUtil.toDouble(attributes.getValue("DIF"), 0));
			ifactors.setRaw(StringUtil.toDouble(attributes.getValue("RAW"), 0));
			ifactors.setRrw(StringUtil.toDouble(attributes.getValue("RRW"), 0));
			return ifactors;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Numbers the kept cutsets 1..n in probability order, publishes them, then clears
			// csList so later products are ignored.
			if (within("results", "sum-of-products")) {
				if (csList != null) {
					int i=1;
					for (IElement cs : csList) {
						((ICutset)cs).setNumber(i);
						i++;
					}
					result.giGetList(ICutsetResult.minimalcutsetsFeature).addElements(csList);
					csList = null;
				}
			} else if (within("results", "sum-of-products", "product","ccf-event")) {
				if (cutset != null) {
					// Encoded only now, because the name depends on every member collected since
					// the start tag.
					IEvent event=resolveCcfEvent(currentCcfGroup);
					cutset.addEvent(event);
				}
			} else if (within("results", "importance", "ccf-event")) {
				IEvent event=resolveCcfEvent(currentCcfGroup);
				if (currentImportanceFactors != null)
					event.setImportanceFactor(currentImportanceFactors);
			}
			// Popped last, so the within checks above still see the closing element on top of the
			// stack.
			tags.pop();
		}
	}

	public void read(File resultFile, IQresult mainResult) throws IbeeException {
		try {
			// Notifications are off while many elements are added and are turned back on in the
			// finally block, even when parsing fails.
			mainResult.giGetResource().disableNotifications();
			this.addedEvents.clear();

			this.result = ICutsetDomain.instance.createCutsetResult();
			mainResult.addResult(this.result);
			{
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// do not resolve external entities or DTDs
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					SAXParser parser = factory.newSAXParser();
					// The handler fills this.result as a side effect of the parse; nothing is
					// returned.
					parser.parse(resultFile, new MyXMLHandler());
					this.result.giGetList(ICutsetResult.cutsetsFeature).addElements(csList);
					
				} catch (DOMException e) {
					throw new IbeeException(e);
				} catch (ParserConfigurationException e) {
					throw new IbeeException(e);
				} catch (TransformerFactoryConfigurationError e) {
					throw new IbeeException(e);
				} catch (SAXException e) {
					throw new IbeeException(e);
				} catch (IOException e) {
					throw new IbeeException(e);
				} catch (FactoryConfigurationError e) {
					throw new IbeeException(e);
				}
			}
		} finally {
			mainResult.giGetResource().enableNotifications();
		}
	}

	private IEvent resolveBasicEvent(String name) {
		// Basic events are cached by resolved name, so raw names that resolve alike share one
		// event.
		name=nameResolver.resolve(name,ElType.BE);
		return getEvent(name);
	}

	private IEvent resolveCcfEvent(CcfEventGroup ccfGroup) {
		String name = ccfGroupNameEncoder.apply(ccfGroup);
		return getEvent(name);
	}


	/**
	 * Returns the cached event or creates one, caches it and adds it to the current result; it
	 * relies on read having set this.result first.
	 */
	private IEvent getEvent(String name) {
		if (this.addedEvents.containsKey(name)) {
			return this.addedEvents.get(name);
		}
		IEvent event = ICutsetDomain.instance.createEvent();
		event.setName(name);
		this.addedEvents.put(name, event);
		this.result.addEvent(event);
		return event;
	}

	/**
	 * Maps a raw name from the file to the stored name; ElType tells whether the name is a basic
	 * event or a CCF group.
	 */
	public interface NameResolver {
		String resolve(String name,ElType elType);
	}

}
