/*
 * Reads a SCRAM-style XML report into a new cutset result attached to the given main result, using
 * a DOM tree. readCutsets builds the top event, then one cutset per product element up to
 * maxCutsets, ranks them by descending probability and reads the importance factors. getEvent
 * gives one shared event per name, so a basic event used by several cutsets and by the importance
 * section is a single object. After parsing, read passes every event name through the optional
 * NameResolver.
 */
package net.prirorix.ibee.q.scram;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScramResultReader {
	private NameResolver nameResolver;
	/**
	 * One event per raw name from the file, so repeated basic events share an object; cleared at
	 * the start of each read because each read builds a new result.
	 */
	private Map<String, IEvent> addedEvents = new HashMap<String, IEvent>();
	private String topEventName = null;
	private ICutsetResult result;
	/**
	 * Upper bound on the number of products read; it is checked only after a product has been
	 * added.
	 */
	private int maxCutsets = 10000;

	public void setNameResolver(NameResolver resolver) {
		nameResolver = resolver;
	}
	
	public void setMaxCutsets(int nr) {
		this.maxCutsets = nr;
	}

	public void setTopEventName(String name) {
		topEventName = name;
	}

	/**
	 * Creates the result and attaches it to mainResult before parsing, because getEvent registers
	 * events on this.result while the file is read.
	 */
	public void read(File resultFile, IQresult mainResult) throws IbeeException {
		this.addedEvents.clear();

		this.result = ICutsetDomain.instance.createCutsetResult();
		mainResult.addResult(this.result);

		this.readCutsets(resultFile);
		// resolve names
		List<IEvent> events = this.result.giGetResource().getAllObjects(IEvent.type);
		if (this.nameResolver != null) {
			for (IElement element : events) {
				IEvent event = (IEvent) element;
				String eventName = event.getName();
				eventName = this.nameResolver.resolve(eventName);
				event.setName(eventName);
			}
		}
	}

	private void readCutsets(File file) {
		try {
			Document doc = XmlUtil.readXmlFile(file);
			Element elReport = doc.getDocumentElement();
			XmlUtil.getFirstChildByTagName("information", elReport);

			Element elResults = XmlUtil.getFirstChildByTagName("results", elReport);
			if (elResults != null) {
				Element elCutsets = XmlUtil.getFirstChildByTagName("sum-of-products", elResults);
				if (elCutsets != null) {
					ITopEventResult topResult = ICutsetDomain.instance.createTopEventResult();
					this.result.setTopEvent(topResult);
					topResult.setP(StringUtil.toDouble(elCutsets.getAttribute("probability"), 0));
					if (topEventName != null)
						topResult.setName(this.topEventName);
					else
						topResult.setName(elCutsets.getAttribute("name"));
					// Products are taken in document order, so when the limit cuts the list the
					// later products in the file are the ones left out.
					List<Element> lstProducts = XmlUtil.getChildrenByTagName("product", elCutsets);
					List<ICutset> csList = new ArrayList<ICutset>();
					for (Element elProduct : lstProducts) {
						List<Element> lstBes = XmlUtil.getChildrenByTagName("basic-event", elProduct);
						ICutset cutset = ICutsetDomain.instance.createCutset();
						result.giGetResource().putObject(cutset);
						csList.add(cutset);
						cutset.setProbability(StringUtil.toDouble(elProduct.getAttribute("probability"), 0));
						cutset.setContribution(StringUtil.toDouble(elProduct.getAttribute("contribution"), 0));
						// Sorting the basic events case-insensitively by name makes each cutset's
						// event order independent of the order in the file.
						lstBes.sort(new Comparator<Element>() {

							@Override
							public int compare(Element o1, Element o2) {
								return o1.getAttribute("name").compareToIgnoreCase(o2.getAttribute("name"));
							}
						});
						for (Element elBe : lstBes) {
							String name = elBe.getAttribute("name");
							IEvent event = this.getEvent(name);
							cutset.addEvent(event);
						}
						// Checked after the add, so a limit of 3 keeps exactly three cutsets; with
						// 0 or a negative limit the loop stops after the first product, because
						// the size is already 1.
						if (csList.size() >= this.maxCutsets)
							break;
					}
					// Orders by descending probability; List.sort is stable, so ties keep document
					// order, e.g. probabilities 0.1, 0.4a, 0.4b become 0.4a, 0.4b, 0.1 and are
					// numbered 1, 2, 3 below.
					csList.sort(new Comparator<IElement>() {

						@Override
						public int compare(IElement o1, IElement o2) {
							if (((ICutset) o1).getProbability() < ((ICutset) o2).getProbability())
								return 1;
							if (((ICutset) o1).getProbability() > ((ICutset) o2).getProbability())
								return -1;
							return 0;
						}
					});
					int rank = 1;
					for (IElement cs : csList) {
						((ICutset) cs).setNumber(rank++);
					}
					this.result.giGetList(ICutsetResult.minimalcutsetsFeature).addElements(csList);

				}
				// Read even when there is no sum-of-products; an importance entry for a name not
				// seen in any cutset creates a new event through getEvent.
				Element elImportance = XmlUtil.getFirstChildByTagName("importance", elResults);
				if (elImportance != null) {
					List<Element> lstBes = XmlUtil.getChildrenByTagName("basic-event", elImportance);
					for (Element elBe : lstBes) {
						String name = elBe.getAttribute("name");
						IEvent event = this.getEvent(name);
						IImportanceFactors ifactors = ICutsetDomain.instance.createImportanceFactors();
						event.setImportanceFactor(ifactors);
						ifactors.setOccurrences(StringUtil.toInt(elBe.getAttribute("occurrence"), 0));
						ifactors.setP(StringUtil.toDouble(elBe.getAttribute("probability"), 0));
						ifactors.setMif(StringUtil.toDouble(elBe.getAttribute("MIF"), 0));
						ifactors.setCif(StringUtil.toDouble(elBe.getAttribute("CIF"), 0));
						ifactors.setDif(StringUtil.toDouble(elBe.getAttribute("DIF"), 0));
						ifactors.setRaw(StringUtil.toDouble(elBe.getAttribute("RAW"), 0));
						ifactors.setRrw(StringUtil.toDouble(elBe.getAttribute("RRW"), 0));
					}
				}
			}
		} catch (IOException e) {
			// Parse and read failures surface to callers only as IbeeException.
			throw new IbeeException(e);
		}
	}

	/**
	 * Returns the cached event for the name, or creates it, caches it and adds it to the current
	 * result, so it must only run after read has set this.result.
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
	 * Maps a raw event name from the file to the name stored on the event; read applies it once
	 * per event.
	 */
	public interface NameResolver {
		String resolve(String name);
	}
}
