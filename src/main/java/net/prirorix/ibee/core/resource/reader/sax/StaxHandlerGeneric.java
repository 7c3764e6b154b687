/*
 * Builds an IML element tree in the resource from StAX events of a generic XML layout, in which
 * each object is an "element" tag carrying "domain", "type" and "id" attributes, and "list",
 * "child" and "attribute" tags pick which feature of the enclosing object comes next. The caller
 * feeds startElement, endElement and writeCharacters in document order. All three share
 * objectStack, whose top entry holds the object being filled and the feature that the next nested
 * element or text targets. When a monitor is set, setNrOfObjects must be called with a nonzero
 * count before startElement, since progress divides by that count.
 */
package net.prirorix.ibee.core.resource.reader.sax;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;

import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementHandle;
import net.prirorix.ibee.core.iml.model.IListHandle;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.io.IUserIO;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.util.string.StringUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;

public class StaxHandlerGeneric {

	/**
	 * Pairs an element with the feature currently selected on it; the feature stays set until
	 * another list, child or attribute tag replaces it, because endElement never clears it.
	 */
	static class StackElement {
		IElement element;
		IFeature feature;

		public StackElement(IElement el) {
			this.element = el;
		}
	}

	private Stack<StackElement> objectStack = new Stack<StackElement>();
	private IbeeResource model;
	private int objectCountTotal;
	private IProgressMonitor monitor;
	private List<Long> currentListFeatureIds;

	private ILogHandler logHandler;
	private IUserIO userIo;
	
	private int objectCount;
	private int lastProgress;

	/**
	 * Constructor with model to work on
	 *
	 * @param model the model to work on
	 */
	public StaxHandlerGeneric(IbeeResource model) {
		this.model = model;
	}

	/**
	 * The count is the number of start tags that stands for 100 percent; calling this also
	 * restarts progress from zero.
	 */
	public void setNrOfObjects(int count) {
		this.objectCountTotal = count;
		this.objectCount = 0;
		this.lastProgress = 0;
	}

	/**
	 * Set Monitor for reporting progress required
	 *
	 * @param monitor the monitor
	 */
	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void setLogHandler(ILogHandler logHandler) {
		this.logHandler = logHandler;
	}

	public void setUserIo(IUserIO userIo) {
		this.userIo = userIo;
	}

	public void startElement(StartElement xml) throws SAXException {

		if (monitor != null) {
			objectCount++;
			// Progress is reported in whole percent only: with a total of 200, the third tag gives
			// 300/200 = 1 and reports a delta of 1, while the fourth gives 2 and reports another.
			// Cancellation is checked only on tags that raise the percentage.
			int progress = (objectCount*100) / this.objectCountTotal;
			int delta = (progress - lastProgress);
			if (delta > 0) {
				monitor.worked(delta);
				lastProgress = progress;
				if (monitor.isCanceled()) {
					throw new ManualInteruptionException("Reading procedure has been canceled");
				}
			}
		}
		String tag = xml.getName().getLocalPart();

		// Looking for objects
		if (tag.equals("element")) {

			// Create an object

			IElement element = createElement(xml);

			if (element != null) {
				// The first element becomes the resource root; later ones are linked into their
				// parent only when the parent's selected feature is a containment list or element
				// feature, otherwise they are pushed but not attached.
				if (objectStack.size() == 0) {
					model.setRoot(element);
				} else {
					StackElement parentElement = objectStack.peek();
					IFeature feature = parentElement.feature;
					if (feature instanceof IListFeature) {
						if (((IListFeature) feature).isContainment()) {
							parentElement.element.giGetList(((IListFeature) feature)).addElement(element);
						}
					} else if (feature instanceof IElementFeature) {
						if (((IElementFeature) feature).isContainment()) {
							parentElement.element.giGetElement(((IElementFeature) feature)).setElement(element);
						}
					}
				}
				// Pushed even when not linked, so that nested feature tags and character data
				// address this element.
				objectStack.push(new StackElement(element));
			} else {
				throw new SAXException("Unknown element type " + getAttributeValue(xml, "domain") + ":" + getAttributeValue(xml, "type"));
			}
		} else if(tag.equals("list")) {
			// Selects a feature on the current object by its "name" attribute; if the lookup
			// yields null, later character data falls to the last branch of writeCharacters and
			// throws.
			StackElement parentElement = objectStack.peek();
			String fName = getAttributeValue(xml, "name");
			parentElement.feature = parentElement.element.giGetElementType().getListFeature(fName);
		} else if(tag.equals("child")) {
			StackElement parentElement = objectStack.peek();
			String fName = getAttributeValue(xml, "name");
			parentElement.feature = parentElement.element.giGetElementType().getElementFeature(fName);
		} else if(tag.equals("attribute")) {
			StackElement parentElement = objectStack.peek();
			String fName = getAttributeValue(xml, "name");
			parentElement.feature = parentElement.element.giGetElementType().getAttributeFeature(fName);
		} else {
			StackElement parentElement = objectStack.peek();
			String ename = parentElement.element.giGetElementType().getName();
			throw new SAXException("Unexpected tag " + tag + " within element " + ename);
		}

	}

	/**
	 * Resolves the domain by name from the registry, then the type within it; returns null if
	 * either is unknown, which startElement turns into an exception naming both. An id that cannot
	 * be parsed becomes -1.
	 */
	private IElement createElement(StartElement el) {
		String domainName = getAttributeValue(el, "domain");
		String typeName = getAttributeValue(el, "type");
		String id = getAttributeValue(el, "id");

		IDomain domain = DomainRegistry.getDomain(domainName);
		if( domain != null ) {
			IElementType type = domain.getType(typeName);
			if (type != null) {
				IElement element = domain.create(type);
				((AElementImpl) element).giSetId(StringUtil.toLong(id, -1L));
				return element;
			}
		}
		return null;
	}

	/**
	 * Expects the attribute to be present: StAX returns null for an absent attribute, and the
	 * value is read from the result without a check or default.
	 */
	private String getAttributeValue(StartElement el, String attr) {
		return el.getAttributeByName(new QName(attr)).getValue();
	}

	private void log(String msg, LogLevel level) {
		if (logHandler != null) {
			logHandler.log(String.format("Parsing Model: %s", msg));
		} else {
			LogUtil.log("Parsing Model: " + msg, LogLevel.WARNING);
		}
	}

	/**
	 * Only a closing "element" pops the stack; closing list, child or attribute tags leave the
	 * parent's selected feature in place.
	 */
	public void endElement(EndElement xml) throws SAXException {

		String tag = xml.getName().getLocalPart();

		if (tag.equals("element")) {
			objectStack.pop();

		}

	}

	public void writeCharacters(Characters characters) throws SAXException {
		// Empty and whitespace-only chunks, such as indentation between tags, are skipped so they
		// never reach the final branch, which throws.
		String value = characters.getData();
		if (value == null || value.length() == 0) {
			return;
		}
		if (value.trim().equals("")) {
			return;
		}

		StackElement currentElement = this.objectStack.peek();
		if (currentElement.feature instanceof IAttributeFeature) {
			// The attribute is set to the text of this chunk as given, without trimming.
			currentElement.element.giSetAttribute((IAttributeFeature) currentElement.feature, value);
		} else if (currentElement.feature instanceof IListFeature && !((IListFeature) currentElement.feature).isContainment()) {
			List<Long> ids = new ArrayList<Long>();
			// Splits a comma list of ids, for example "4,x,7" gives [4, 7]: entries that parse to
			// -1, whether unparseable or literally -1, are dropped before the list is injected by
			// id.
			for (String next : value.split(",")) {
				Long id = StringUtil.toLong(next, -1L);
				if (id != -1) {
					ids.add(id);
				}
			}
			IListHandle<?> handle = currentElement.element.giGetList((IListFeature) currentElement.feature);
			((ListHandleImpl<?>) handle).setAllElementsByIdInject(ids, false);

		} else if (currentElement.feature instanceof IElementFeature && !((IElementFeature) currentElement.feature).isContainment()) {
			// A single non-containment reference; a value that parses to -1 leaves the reference
			// unchanged.
			Long id = StringUtil.toLong(value, -1L);
			if (id != -1) {
				IElementHandle<?> handle = currentElement.element.giGetElement((IElementFeature) currentElement.feature);
				((ElementHandleImpl<?>) handle).setElementByIdInject(id, false);
			}
		} else {
			// Reached for a null feature and for containment features, which take nested element
			// tags rather than text.
			String ename = currentElement.element.giGetElementType().getName();
			String fname = "???";
			if(currentElement.feature!=null) {
				fname = currentElement.feature.getName();
			}
			throw new SAXException("Unexpected character data "+value+" for feature "+ename+":"+fname);
		}

	}

}
