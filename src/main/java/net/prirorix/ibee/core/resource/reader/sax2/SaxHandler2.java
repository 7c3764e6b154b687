/*
 * Builds an element model into the given resource from an XML stream, as a SAX content handler. A
 * state machine tracks the open section. It goes from NONE to PARSE_RESOURCE inside 'resource',
 * then to PARSE_LIB or PARSE_ELEMENTS. Library name and url text becomes library entries of the
 * resource. The 'root' section is walked with a stack of frames: startElement picks a feature on
 * the top frame or creates and pushes a child element, character data fills attributes or id
 * references, and endElement clears the feature or pops the frame. When a monitor is set,
 * setNrOfObjects must be called before parsing, because progress is computed against that count.
 */
package net.prirorix.ibee.core.resource.reader.sax2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.UserData;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementHandle;
import net.prirorix.ibee.core.iml.model.IListHandle;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.io.IUserIO;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.LibraryDescriptor;
import net.prirorix.ibee.util.string.StringUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxHandler2 extends DefaultHandler {
	/**
	 * NONE lasts until the outer 'resource' tag opens, PARSE_LIB spans the 'libraries' section,
	 * and PARSE_ELEMENTS lasts from 'root' until the frame stack is empty again.
	 */
	private enum STATE {
		NONE, PARSE_RESOURCE, PARSE_LIB, PARSE_ELEMENTS
	}

	/**
	 * One frame per open model element; feature is the child feature whose tag is currently open
	 * under it, or null between feature tags, and text collects character chunks for reference ids
	 * because SAX may split one text node over several calls.
	 */
	static class StackElement {
		IElement element;
		IFeature feature;
		StringBuilder text = new StringBuilder();

		public StackElement(IElement el) {
			this.element = el;
		}
	}

	/**
	 * Placeholder frame for a skipped tag: while one is on top, every nested start pushes another
	 * and every end pops one, so the whole subtree is ignored and the stack stays balanced.
	 */
	static class InvalidStackElement extends StackElement {

		public InvalidStackElement() {
			super(null);
		}

	}

	/**
	 * Feature with fixed empty answers; writeCharacters drops text when the top frame's feature is
	 * one of these.
	 */
	static class InvalidFeature implements IFeature {

		public InvalidFeature() {
		}

		@Override
		public String getName() {
			return "invalid";
		}

		@Override
		public IElementType<? extends IElement> getElementType() {
			return null;
		}

		@Override
		public String getDescription() {
			return null;
		}

		@Override
		public boolean isData() {
			return false;
		}

		@Override
		public UserData getUserData() {
			return null;
		}

		@Override
		public boolean isKey() {
			return false;
		}

		@Override
		public String getDisplayName() {
			return null;
		}

		@Override
		public boolean isRequired() {
			return false;
		}

		@Override
		public boolean isDeprecated() {
			return false;
		}

	}

	private STATE state = STATE.NONE;
	private ArrayDeque<StackElement> objectStack = new ArrayDeque<>();
	private IbeeResource resource;
	/**
	 * Denominator of the progress percentage, set by setNrOfObjects.
	 */
	private int objectCountTotal;
	private IProgressMonitor monitor;
	private IUserIO userIo;
	private ILogHandler logHandler;
	private int objectCount;
	/**
	 * Last percentage reported, so only increases are passed to monitor.worked.
	 */
	private int lastProgress;
	private IbeeLibrary currenLibrary;
	/**
	 * Which library child tag, 'name' or 'url', receives the following text.
	 */
	String currentLibraryFeature;
	/**
	 * Set once the user has answered Yes, after which further errors are only logged.
	 */
	private boolean inconsistentContinueQuestionPosed = false;
	private IElement rootElement;

	public SaxHandler2(IbeeResource resource) {
		this.resource = resource;
	}

	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void setUserIo(IUserIO io) {
		this.userIo = io;
	}

	public void setLogHandler(ILogHandler logHandler) {
		this.logHandler = logHandler;
	}

	/**
	 * Resets the counters so a new parse starts at zero progress.
	 */
	public void setNrOfObjects(int count) {
		this.objectCountTotal = count;
		this.objectCount = 0;
		this.lastProgress = 0;
	}

	/**
	 * The namespace-aware callback passes localName as the tag and keeps qName for its domain
	 * prefix.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		startElement(localName, qName, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		endElement(localName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (length > 0) {
			String text = new String(ch, start, length);
			writeCharacters(text);
		}
	}

	@Override
	public void endDocument() {

	}

	private StackElement peek() {
		return objectStack.peekLast();
	}

	private StackElement pop() {
		return objectStack.pollLast();
	}

	public void startElement(String tag, String qName, Attributes attributes) throws SAXException {
		// Inside a skipped subtree, nothing but a placeholder is pushed.
		if (!objectStack.isEmpty()) {
			StackElement top = this.peek();
			if (top instanceof InvalidStackElement) {
				this.objectStack.add(new InvalidStackElement());
				return;
			}
		}

		// Every start tag counts as one object, including library and meta tags; e.g. with a total
		// of 200, the third tag gives 3*100/200 = 1, so worked(1) is reported and lastProgress
		// becomes 1.
		if (this.monitor != null) {
			this.objectCount++;
			int progress = this.objectCount * 100 / this.objectCountTotal;
			int delta = progress - this.lastProgress;
			if (delta > 0) {
				this.monitor.worked(delta);
				this.lastProgress = progress;
			}
			// Cancellation is checked once per start tag and aborts the parse with an unchecked
			// exception.
			if (this.monitor.isCanceled()) {
				throw new ManualInteruptionException("Reading procedure has been canceled");
			}
		}
		if (this.state == STATE.NONE) {
			if (!tag.equals("resource")) {
				throw new SAXException("tag 'resource' expected");
			}
			this.state = STATE.PARSE_RESOURCE;
		} else if (this.state == STATE.PARSE_RESOURCE) {
			// 'meta' and unknown tags leave the state unchanged.
			if (tag.equals("meta")) {
			} else if (tag.equals("root")) {
				this.state = STATE.PARSE_ELEMENTS;
			} else if (tag.equals("libraries")) {
				this.state = STATE.PARSE_LIB;
			}
		} else if (this.state == STATE.PARSE_LIB) {
			if (tag.equals("library")) {
				this.currenLibrary = new IbeeLibrary();
			} else if (tag.equals("name")) {
				this.currentLibraryFeature = "name";
			} else if (tag.equals("url")) {
				this.currentLibraryFeature = "url";
			}
		}
		// The 'root' tag switches to PARSE_ELEMENTS above and then reaches this block with an
		// empty stack, so the 'root' XML element itself becomes the root model element, typed by
		// its _type attribute.
		if (this.state == STATE.PARSE_ELEMENTS) {
			if (this.objectStack.size() == 0) {
				this.rootElement = this.createElement(tag, qName, attributes);
				if (this.rootElement != null) {
					this.resource.setRoot(this.rootElement);
					this.objectStack.add(new StackElement(this.rootElement));
				}
			} else {
				StackElement top = this.peek();
				IElement parent = top.element;
				boolean createChild = false;
				// Inside an open containment list, each nested tag is a new child element and the
				// list feature stays open for the next one.
				if (top.feature instanceof IListFeature && ((IListFeature) top.feature).isContainment()) {
					createChild = true;
				}
				// With no open feature, the tag names a feature of the parent's type; for a
				// containment element feature the same tag also becomes the child element.
				if (top.feature == null) {
					createChild = false;
					IFeature feature = getFeatureByTagName(parent.giGetElementType(), tag);
					if (feature == null) {
						String ename = top.element.giGetElementType().getName();
						String msg = "Unexpected tag " + tag + " within element " + ename;
						this.error(msg);
						this.objectStack.add(new InvalidStackElement());
						return;
					} else {
						top.feature = feature;
						// Clears ids left in the buffer from the frame's previous feature.
						top.text.setLength(0);
						if (top.feature instanceof IElementFeature
								&& ((IElementFeature<?>) top.feature).isContainment()) {
							createChild = true;
						}
					}
				}
				if (createChild) {
					IElement element = this.createElement(tag, qName, attributes);
					if (element == null) {
						this.error("Cannot create Element " + tag);
						this.objectStack.add(new InvalidStackElement());
						return;
					}
					IFeature feature = top.feature;
					if (feature instanceof IListFeature) {
						// The child is linked to its parent only when the parent already belongs
						// to a resource; it is pushed either way.
						if (((IListFeature) feature).isContainment() && parent.giGetResource() != null) {
							parent.giGetList((IListFeature) feature).addElement(element);
						}
					} else if (feature instanceof IElementFeature) {
						if (((IElementFeature<?>) feature).isContainment() && parent.giGetResource() != null) {
							parent.giGetElement((IElementFeature) feature).setElement(element);
						}
					}
					this.objectStack.add(new StackElement(element));
				}
			}
		}
	}

	/**
	 * Resolves in this order: attribute, element and list feature by exact name, then any feature
	 * whose compatibleName user data matches the tag ignoring case.
	 */
	private IFeature getFeatureByTagName(IElementType<?> type, String tag) {
		IFeature f;
		f = type.getAttributeFeature(tag);
		if (f == null) {
			f = type.getElementFeature(tag);
		}
		if (f == null) {
			f = type.getListFeature(tag);
		}
		if (f == null) {
			f = getFeatureByCompatibleXmlName(type, tag);
		}
		return f;
	}

	private IFeature getFeatureByCompatibleXmlName(IElementType<?> type, String tag) {
		for (IFeature f : type.getAllFeatures()) {
			String compatibleName = f.getUserData().get("compatibleName");
			if (compatibleName != null && compatibleName.equalsIgnoreCase(tag)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The type comes from getElementTypeToCreate and the domain creates the instance; _id is
	 * parsed as a long (-1 if unparsable), every other attribute except _type is stored raw under
	 * its local name, and the element is registered with the resource.
	 */
	private IElement createElement(String tag, String qName, Attributes attributes) throws SAXException {
		IElementType<?> type = this.getElementTypeToCreate(tag, qName, attributes);
		if (type == null) {
			throw new SAXException("Cannot determine type from xml element '" + tag + "'");
		}
		IElement element = type.getDomain().create(type);
		String id = this.getAttributeValue(tag, attributes, "_id", false, null);
		if (id != null) {
			((AElementImpl) element).giSetId(StringUtil.toLong(id, -1L));
		}
		for (int i = 0; i < attributes.getLength(); i++) {
			String attrName = attributes.getLocalName(i);
			String attrValue = attributes.getValue(i);
			if (attrName.equals("_id") || attrName.equals("_type")) {
				continue;
			}
			element.giSetAttributeRaw(attrName, attrValue);
		}
		this.resource.putObject(element);
		return element;
	}

	/**
	 * With an empty stack the root needs a resolvable _type, or the parse fails; under an element
	 * feature the type comes from _type or the feature's single type; under a list feature the tag
	 * is the type name; otherwise null is returned and createElement throws.
	 */
	private IElementType<?> getElementTypeToCreate(String tag, String qName, Attributes attributes)
			throws SAXException {
		IElementType<?> type = null;
		if (this.objectStack.size() == 0) {
			String typeName = this.getAttributeValue(tag, attributes, "_type", false, null);
			type = this.getElementTypeByName(typeName, this.getDomain(tag, qName, attributes));
			if (type == null) {
				throw new SAXException(String.format("Xml element '%s': cannot determine element type for type '%s'",
						tag, typeName));
			}
		} else {
			StackElement top = this.peek();
			if (top.feature instanceof IElementFeature) {
				type = this.getElementTypeToCreateForElementFeature((IElementFeature<?>) top.feature, tag, qName,
						attributes);
			} else if (top.feature instanceof IListFeature) {
				type = this.getElementTypeToCreateForListFeature(tag, qName, attributes);
			}
		}
		return type;
	}

	/**
	 * E.g. "core:Task" gives "core"; a name without a colon gives null.
	 */
	private String extractDomainFromTag(String qname) {
		int index = qname.indexOf(":");
		if (index >= 0) {
			return qname.substring(0, index);
		}
		return null;
	}

	private IElementType<?> getElementTypeToCreateForElementFeature(IElementFeature<?> elementFeature, String tag,
			String qName, Attributes attributes) throws SAXException {
		IElementType<?> type = null;
		if (this.objectStack.size() > 0) {
			String typeName = this.getAttributeValue(tag, attributes, "_type", false, null);
			if (typeName != null) {
				// A qualified name such as "dom.Type" is cut after its first dot to "Type";
				// without _type, only a feature with exactly one type yields a type.
				int index = typeName.indexOf(".");
				if (index >= 0) {
					typeName = typeName.substring(index + 1);
				}
				type = this.getElementTypeByName(typeName, this.getDomain(tag, qName, attributes));
			} else if (elementFeature.getTypes().size() == 1) {
				type = elementFeature.getTypes().get(0);
			}
		}
		return type;
	}

	private IElementType<?> getElementTypeToCreateForListFeature(String tag, String qName, Attributes attributes)
			throws SAXException {
		String typeName = tag;
		return this.getElementTypeByName(typeName, this.getDomain(tag, qName, attributes));
	}

	private IElementType<?> getElementTypeByName(String typeName, IDomain domain) {
		if (domain == null) {
			return null;
		}
		return domain.getType(typeName);
	}

	/**
	 * A prefix in qName takes precedence; without one, the domain of the top frame's element is
	 * used, and null if the stack is empty.
	 */
	private IDomain getDomain(String tag, String qName, Attributes attributes) throws SAXException {
		IDomain domain = null;
		domain = this.getDomainFromExplicitAttribute(tag, qName, attributes);
		if (domain == null) {
			domain = this.getDomainFromTopStackElement();
		}
		return domain;
	}

	private IDomain getDomainFromExplicitAttribute(String tag, String qName, Attributes attributes)
			throws SAXException {
		IDomain domain = null;
		String domainName = this.extractDomainFromTag(qName);
		if (domainName != null) {

			domain = DomainRegistry.getDomain(domainName);

			// An unknown prefix always aborts, without going through error().
			if (domain == null) {
				throw new SAXException("Domain '" + domainName + "' not found");
			}
		}
		return domain;
	}

	private IDomain getDomainFromTopStackElement() {
		if (this.objectStack.size() > 0) {
			StackElement top = this.peek();
			return top.element.giGetElementType().getDomain();
		}
		return null;
	}

	/**
	 * A missing required attribute is reported through error(), which may throw; otherwise the
	 * default is returned.
	 */
	private String getAttributeValue(String tag, Attributes attributes, String attr, boolean required, String def)
			throws SAXException {
		int index = attributes.getIndex(attr);
		if (index >= 0) {
			return attributes.getValue(index);
		} else {
			if (required) {
				this.error("Missing attribute " + attr + " in element " + tag);
			}
			return def;
		}
	}

	public void endElement(String tag) throws SAXException {
		if (!objectStack.isEmpty()) {
			StackElement top = this.peek();
			if (top instanceof InvalidStackElement) {
				this.pop();
				return;
			}
		}
		// Only the closing 'libraries' tag leaves PARSE_LIB; closing library, name and url tags
		// change nothing.
		if (this.state == STATE.PARSE_LIB) {
			if (tag.equals("libraries")) {
				this.state = STATE.PARSE_RESOURCE;
			}
		} else if (this.state == STATE.PARSE_ELEMENTS) {
			StackElement top = this.peek();
			// Bei Listen und zusammengesetzten Attributen wird der Frame nicht
			// gepoppt, sondern nur das Feld resettet
			if (top.feature != null) {
				top.feature = null;
			} else {
				// No feature open, so this closes the top frame's own element tag.
				this.pop();
				if (this.objectStack.size() > 0) {
					top = this.peek();
					// For a containment element feature the feature tag and the child tag are the
					// same, so after popping the child the parent's feature is cleared too;
					// otherwise the parent would stay inside that feature.
					if (top.feature instanceof IElementFeature && ((IElementFeature<?>) top.feature).isContainment()) {
						top.feature = null;
					}
				}
				// Once the last frame is popped, the closing tag must be 'root', and library or
				// other resource sections may follow.
				if (this.objectStack.size() == 0) {
					if (!tag.equals("root")) {
						throw new SAXException("Unexpected tag '" + tag + "'. Closing 'root' tag expected ");
					}
					this.state = STATE.PARSE_RESOURCE;
				}
			}
		}

	}

	public void writeCharacters(String value) throws SAXException {
		if (!objectStack.isEmpty()) {
			StackElement top = this.peek();
			if (top instanceof InvalidStackElement) {
				return;
			}
		}

		// Whitespace-only chunks, such as indentation between tags, are ignored in both sections.
		if (this.state == STATE.PARSE_LIB) {
			if (value == null || value.length() == 0) {
				return;
			} else {
				if (value.trim().equals("")) {
					return;
				}
			}
			if (this.currentLibraryFeature == null) {
				this.error("library definition broken [1]");
			} else if (this.currentLibraryFeature.equals("name")) {
				String pre = this.currenLibrary.getName();
				this.currenLibrary.setName(pre != null ? pre + value : value);
			} else if (this.currentLibraryFeature.equals("url")) {
				String url = value;
				if (this.currenLibrary == null) {
					this.error("library definition broken [2]");
				} else {
					LibraryDescriptor libDesc = this.resource.getDescriptor(this.currenLibrary);
					if (libDesc != null) {
						libDesc.setUrl(libDesc.getUrl() + url);
					} else {
						this.resource.addLibrary(this.currenLibrary, url, -1);
					}
				}
			}
		} else if (this.state == STATE.PARSE_ELEMENTS) {
			if (value == null || value.length() == 0) {
				return;
			} else {
				if (value.trim().equals("")) {
					return;
				}
			}
			StackElement currentElement = this.peek();
			if (currentElement.feature instanceof InvalidFeature) {
				return;
			}
			// Appending to the current raw value joins a value that SAX delivered in pieces.
			if (currentElement.feature instanceof IAttributeFeature) {
				String text_pre = currentElement.element.giGetAttributeRaw((IAttributeFeature) currentElement.feature);
				if (text_pre != null) {
					value = text_pre + value;
				}
				currentElement.element.giSetAttributeRaw((IAttributeFeature) currentElement.feature, value);
			} else if (currentElement.feature instanceof IListFeature
					&& !((IListFeature) currentElement.feature).isContainment()) {
				// The buffer holds comma-separated ids and is reparsed whole on each chunk,
				// replacing the list; e.g. "12,4" then ",7" gives "12,4,7" and ids [12, 4, 7], and
				// entries that parse to -1 are dropped.
				List<Long> ids = new ArrayList<>();
				currentElement.text.append(value);
				for (String next : currentElement.text.toString().split(",")) {
					Long id = StringUtil.toLong(next, -1L);
					if (id != -1) {
						ids.add(id);
					}
				}
				IListHandle<?> handle = currentElement.element.giGetList((IListFeature) currentElement.feature);
				((ListHandleImpl<?>) handle).setAllElementsByIdInject(ids, false);
			} else if (currentElement.feature instanceof IElementFeature
					&& !((IElementFeature<?>) currentElement.feature).isContainment()) {
				// TODO nochmal
				// intensiv
				// anschauen
				currentElement.text.append(value);
				// The whole buffer is parsed each time, and the reference is set only once it
				// parses to something other than -1.
				Long id = StringUtil.toLong(currentElement.text.toString(), -1L);
				if (id != -1) {
					IElementHandle<?> handle = currentElement.element
							.giGetElement((IElementFeature<?>) currentElement.feature);
					((ElementHandleImpl<?>) handle).setElementByIdInject(id, false);
				}

			} else {
				// Text arrived where no text-carrying feature is open.
				String ename = currentElement.element.giGetElementType().getName();
				String fname = currentElement.feature != null ? currentElement.feature.getName() : "???";
				this.error("Unexpected character data " + value + " for feature " + ename + ":" + fname);
			}
		}
	}

	/**
	 * Without a user IO every error aborts; with one, the user is asked once, anything but Yes
	 * aborts, and after Yes this and all later errors are only logged.
	 */
	private void error(String msg) throws SAXException {
		if (!this.inconsistentContinueQuestionPosed) {
			if (this.userIo == null) {
				throw new SAXException(msg);
			}
			String question = msg + "\nDo you want to continue (resource may be incomplete or inconsistent)?";

			LinkedHashMap<Object, String> choices = new LinkedHashMap<>();
			choices.put(false, "No");
			choices.put(true, "Yes");

			Object answer = this.userIo.promptChoice("Problem occurred while reading resource", question, choices);
			// The comparison is by identity, which holds because the boolean keys of choices are
			// autoboxed to Boolean.TRUE and Boolean.FALSE.
			if (answer != Boolean.TRUE) {
				throw new SAXException("Inconsistent Resource: Reading Failed");
			}
			this.inconsistentContinueQuestionPosed = true;
		}
		if (this.logHandler != null) {
			this.logHandler.log(msg, LogLevel.ERROR);
		}
	}

}
