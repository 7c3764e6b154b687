package net.prirorix.ibee.core.resource.reader.sax;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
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
import net.prirorix.ibee.util.string.StringUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;

public class StaxHandler {

	private enum STATE {
		NONE, PARSE_RESOURCE, PARSE_LIB, PARSE_ELEMENTS
	};

	/**
	 * There's a corresponding element for "valid" elements and a {@link InvalidStackElement} for invalid end elements
	 *
	 */
	static class StackElement {
		IElement element;
		IFeature feature;

		public StackElement(IElement el) {
			this.element = el;
		}
	}

	static class InvalidStackElement extends StackElement {

		public InvalidStackElement() {
			super(null);
		}

	}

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
	private Stack<StackElement> objectStack = new Stack<StackElement>();
	private IbeeResource resource;
	private int objectCountTotal;
	private IProgressMonitor monitor;
	private IUserIO userIo;
	private ILogHandler logHandler;
	private int objectCount;
	private int lastProgress;
	private IbeeLibrary currenLibrary;
	String currentLibraryFeature;

	private boolean inconsistentContinueQuestionPosed = false;

	private StringBuilder idListText = new StringBuilder();

	/**
	 * Constructor with model to work on
	 *
	 * @param model the model to work on
	 */
	public StaxHandler(IbeeResource model) {
		this.resource = model;
	}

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

	public void setUserIo(IUserIO io) {
		this.userIo = io;
	}

	public void setLogHandler(ILogHandler logHandler) {
		this.logHandler = logHandler;
	}

	public void startElement(StartElement xml) throws SAXException {

		// If current element is invalid, we ignore everything to do with IML model until the next end element
		if (!objectStack.isEmpty()) {
			StackElement top = objectStack.peek();
			if (top instanceof InvalidStackElement) {
				objectStack.add(new InvalidStackElement());
				return;
			}
		}

		// Manage progress bar
		if (monitor != null) {
			objectCount++;
			int progress = (objectCount * 100) / this.objectCountTotal;
			int delta = progress - lastProgress;
			if (delta > 0) {
				monitor.worked(delta);
				lastProgress = progress;
			}
			if (monitor.isCanceled()) {
				throw new ManualInteruptionException("Reading procedure has been canceled");
			}
		}

		String tag = xml.getName().getLocalPart();

		// Initial state: waiting for root resource tag
		if (this.state == STATE.NONE) {
			// initial state
			if (!tag.equals("resource")) {
				throw new SAXException("tag 'resource' expected");
			}
			this.state = STATE.PARSE_RESOURCE;

		} else if (this.state == STATE.PARSE_RESOURCE) {
			if (tag.equals("meta")) {
				// meta tag not intersting yet ...
			} else if (tag.equals("root")) {
				// After
				// a root tag was encountered, we continue with
				// PARSE_ELEMENTS
				this.state = STATE.PARSE_ELEMENTS;
			} else if (tag.equals("libraries")) {
				this.state = STATE.PARSE_LIB;
			} else {
				error("unexpected tag '" + tag+"' in line "+xml.getLocation().getLineNumber()+":"+xml.getLocation().getCharacterOffset());
			}
		} else if (this.state == STATE.PARSE_LIB) {
			// PARSE_LIB:
			// we are in state library

			// During this state, we expect sub tags 'library'
			// that contain 'name' and 'url'

			if (tag.equals("library")) {
				this.currenLibrary = new IbeeLibrary();
			} else if (tag.equals("name")) {
				this.currentLibraryFeature = "name";
			} else if (tag.equals("url")) {
				this.currentLibraryFeature = "url";
			}

		}

		if (this.state == STATE.PARSE_ELEMENTS) {

			// PARSE_ELEMENTS

			// Look if we are in a very initial state
			if (this.objectStack.size() == 0) {

				// We haven't encountered an element yet
				// So, we assume this element to be the root
				// within the resource

				IElement element = this.createElement(xml);
				if (element != null) {
					resource.setRoot(element);
					this.objectStack.add(new StackElement(element));
				}

			} else {
				//top element on stack
				StackElement top = this.objectStack.peek();
				IElement parent = top.element;
				
				boolean createChild = false;

				if (top.feature instanceof IListFeature && ((IListFeature) top.feature).isContainment()) {
					createChild = true;

				}

				if (top.feature == null) {
					createChild = false;
					// We look if we find a feature
					// with the xml element name
					IFeature feature = getFeatureByTagName(parent.giGetElementType(), tag);
					if (feature == null) {
						String ename = top.element.giGetElementType().getName();
						String msg = "Unexpected tag " + tag + " within element " + ename;
						error(msg);
						objectStack.add(new InvalidStackElement());
						return;
					}
					top.feature = feature;

					if (feature instanceof IElementFeature) {
						if (((IElementFeature) top.feature).isContainment()) {
							// We create a subtag and
							// push it on stack
							createChild = true;
						}
					}
				}

				if (createChild) {
					IElement element = createElement(xml);
					if (element == null) {
						error("Cannot create Element " + tag);
						objectStack.add(new InvalidStackElement());
						return;
					}
					IFeature feature = top.feature;
					if (feature instanceof IListFeature) {
						if (((IListFeature) feature).isContainment() && parent.giGetResource() != null) {
							parent.giGetList((IListFeature) feature).addElement(element);
						}
					} else if (feature instanceof IElementFeature) {
						if (((IElementFeature) feature).isContainment() && parent.giGetResource() != null) {
							parent.giGetElement((IElementFeature) feature).setElement(element);
						}
					}
					objectStack.add(new StackElement(element));
				}
			}
		}
	}

	/**
	 * Look for a feature in the given type that corresponds to the xml tag. First look for exact name matches (for attribute, element, list); then for compatible xml names.
	 *
	 * @param type
	 *            the type to look within
	 * @param tag
	 *            the tag to match
	 * @return the feature found or {@code null} if no feature was found
	 */
	private IFeature getFeatureByTagName(IElementType<?> type, String tag) {
		IFeature f = type.getAttributeFeature(tag);
		if (f == null) {
			f = type.getElementFeature(tag);
		}
		if (f == null) {
			f = type.getListFeature(tag);
		}
		if(f==null) {
			f = getFeatureByCompatibleXmlName(type, tag);
		}
		return f;
	}

	/**
	 * Look for a feature in the given type that corresponds to the xml tag
	 * based on compatible xml names (the "compatibleName" user data of a feature, compared ignoring case)
	 *
	 * @param type the type to look within
	 * @param tag the tag to match
	 * @return the feature found or {@code null} if no feature was found
	 */
	private IFeature getFeatureByCompatibleXmlName(IElementType<?> type, String tag) {
		for(IFeature f : type.getAllFeatures()) {
			String compatibleName = f.getUserData().get("compatibleName");
			if(compatibleName!=null) {
				if(compatibleName.equalsIgnoreCase(tag)) {
					return f;
				}
			}
		}
		return null;
	}

	private IElement createElement(StartElement el) throws SAXException {
		IElementType<?> type = getElementTypeToCreate(el);

		if (type == null) {
			throw new SAXException("Cannot determine type from xml element '" + el.getName().getLocalPart() + "'");
		}
		IElement element = type.getDomain().create(type);
		String id = getAttributeValue(el, "id", true, "-1");
		((AElementImpl) element).giSetId(StringUtil.toLong(id, -1L));
		resource.putObject(element);
		return element;
	}

	private IElementType<?> getElementTypeToCreate(StartElement el) throws SAXException {
		IElementType<?> type = null;
		// Fails early if an explicitly given domain is unknown
		getDomain(el);
		if (objectStack.size() == 0) {
			String typeName = getAttributeValue(el, "type", false, null);
			type = getElementTypeByName(typeName, getDomain(el));
			if (type == null) {
				throw new SAXException(String.format("Xml element '%s': cannot determine element type for type '%s'", el.getName().getLocalPart(), typeName));
			}
		} else {
			StackElement top = objectStack.peek();
			if (top.feature instanceof IElementFeature) {
				type = getElementTypeToCreateForElementFeature((IElementFeature<?>) top.feature, el);
			} else if (top.feature instanceof IListFeature) {
				type = getElementTypeToCreateForListFeature(el);
			}
		}
		return type;
	}

	private IElementType<?> getElementTypeToCreateForElementFeature(IElementFeature<?> elementFeature, StartElement el) throws SAXException {
		IElementType<?> type = null;
		if (objectStack.size() > 0) {
			String typeName = getAttributeValue(el, "type", false, null);
			if (typeName != null) {
				type = getElementTypeByName(typeName, getDomain(el));
			} else {
				if (elementFeature.getTypes().size() == 1) {
					type = elementFeature.getTypes().get(0);
				}
			}
		}
		return type;
	}

	private IElementType<?> getElementTypeToCreateForListFeature(StartElement el) throws SAXException {

		String typeName = el.getName().getLocalPart();
		return getElementTypeByName(typeName, getDomain(el));

	}

	private IElementType<?> getElementTypeByName(String typeName, IDomain domain) {
		if (domain == null) {
			return null;
		}
		return domain.getType(typeName);
	}

	private IDomain getDomain(StartElement el) throws SAXException {
		IDomain domain = null;
		domain = getDomainFromExplicitAttribute(el);
		if (domain == null) {
			domain = getDomainFromTopStackElement();
		}
		return domain;
	}

	private IDomain getDomainFromExplicitAttribute(StartElement el) throws SAXException {
		IDomain domain = null;
		String domainName = getAttributeValue(el, "domain", false, null);
		if (domainName != null) {
			domain = DomainRegistry.getDomain(domainName);
			if (domain == null) {
				throw new SAXException("Domain '" + domainName + "' not found");
			}
		}
		return domain;
	}

	private IDomain getDomainFromTopStackElement() {
		if (objectStack.size() > 0) {
			StackElement top = objectStack.peek();
			return top.element.giGetElementType().getDomain();
		}
		return null;
	}

	private String getAttributeValue(StartElement el, String attr, boolean required, String def) throws SAXException {
		Attribute xmlAttr = el.getAttributeByName(new QName(attr));
		if (xmlAttr != null) {
			return xmlAttr.getValue();
		} else {
			if (required) {
				error("Missing attribute " + attr + " in element " + el.getName().getLocalPart());
			}
		}
		return def;
	}

	public void endElement(EndElement xml) throws SAXException {

		if (!objectStack.isEmpty()) {
			StackElement top = objectStack.peek();

			// End tag of invalid state
			if (top instanceof InvalidStackElement) {
				objectStack.pop();
				return;
			}
		}

		String tag = xml.getName().getLocalPart();

		// Meta tag does not need any interaction

		// Reading libraries

		if (state == STATE.PARSE_LIB) {
			if (tag.equals("libraries")) {
				// All libraries have been read, back to the resource level
				this.state = STATE.PARSE_RESOURCE;
			}

		} else if (state == STATE.PARSE_ELEMENTS) {

			// When an element opens, say
			// <a>, we expect the next to be
			// <aa>a character data</aa>
			// This will set the feature.
			// When we now finish with the end tag </aa>,
			// we only need to free the feature, not needing to free
			// the element. (we need to free the element when
			// we closed it (e.g. </a>)

			//get top element on stack
			StackElement top = this.objectStack.get(this.objectStack.size() - 1);

			// In case a feature is set (underlying an element),
			// we free it
			if (top.feature != null) {
				top.feature = null;
				this.idListText.setLength(0);
			} else {
				// Free current object:
				this.objectStack.pop();
				if (this.objectStack.size() > 0) {
					// Also free parent object feature
					top = this.objectStack.get(this.objectStack.size() - 1);
					if (top.feature instanceof IElementFeature) {
						if (((IElementFeature) top.feature).isContainment()) {
							top.feature = null;
						}
					}
				}

				if (this.objectStack.size() == 0) {
					// When last element finishes, we
					// expect the tag root
					if (!tag.equals("root")) {
						throw new SAXException("Unexpected tag '" + tag + "'. Closing 'root' tag expected ");
					}
					this.state = STATE.PARSE_RESOURCE;
				}
			}
		}
	}

	public void writeCharacters(Characters characters) throws SAXException {

		// If current element is invalid, we ignore everything to do with IML model until the next end element
		if (!objectStack.isEmpty()) {
			StackElement top = objectStack.peek();
			if (top instanceof InvalidStackElement) {
				return;
			}
		}

		if (this.state == STATE.PARSE_LIB) {
			String value = characters.getData();
			if (value == null || value.length() == 0) {
				return;
			}
			if (value.trim().equals("")) {
				return;
			}
			if (this.currentLibraryFeature == null) {
				this.error("library definition broken [1]");
			} else if (this.currentLibraryFeature.equals("name")) {
				if (this.currenLibrary == null) {
					this.error("library definition broken [2]");
				} else {
					this.currenLibrary.setName(value);
				}
			} else if (this.currentLibraryFeature.equals("url")) {
				String url = value;
				if (this.currenLibrary == null) {
					this.error("library definition broken [2]");
				} else {
					this.resource.addLibrary(this.currenLibrary, url, -1);
				}
			}
		} else if (this.state == STATE.PARSE_ELEMENTS) {
			String value = characters.getData();
			if (value == null || value.length() == 0) {
				return;
			}
			if (value.trim().equals("")) {
				return;
			}

			StackElement currentElement = this.objectStack.peek();
			if (currentElement.feature instanceof InvalidFeature) {
				// Invalid feature information - so, we ignore character data
				return;
			} else if (currentElement.feature instanceof IAttributeFeature) {
				// Character data may arrive in several chunks, so append to the value read so far

				String textPre = currentElement.element.giGetAttributeRaw(((IAttributeFeature) currentElement.feature));
				if (textPre != null) {
					value = textPre + value;
				}

				currentElement.element.giSetAttribute((IAttributeFeature) currentElement.feature, value);
			} else if (currentElement.feature instanceof IListFeature && !((IListFeature) currentElement.feature).isContainment()) {
				List<Long> ids = new ArrayList<Long>();
				this.idListText.append(value);
				for (String next : this.idListText.toString().split(",")) {
					Long id = StringUtil.toLong(next, -1L);
					if (id != -1) {
						ids.add(id);
					}
				}
				IListHandle<?> handle = currentElement.element.giGetList((IListFeature) currentElement.feature);
				((ListHandleImpl<?>) handle).setAllElementsByIdInject(ids, false);
			} else if (currentElement.feature instanceof IElementFeature && !((IElementFeature) currentElement.feature).isContainment()) {
				this.idListText.append(value);
				Long id = StringUtil.toLong(this.idListText.toString(), -1L);
				if (id != -1) {
					IElementHandle<?> handle = currentElement.element.giGetElement((IElementFeature) currentElement.feature);
					((ElementHandleImpl<?>) handle).setElementByIdInject(id, false);
				}
			} else {
				String ename = currentElement.element.giGetElementType().getName();
				String fname = "???";
				if (currentElement.feature != null) {
					fname = currentElement.feature.getName();
				}
				error("Unexpected character data " + value + " for feature " + ename + ":" + fname);
			}
		}
	}

	private void error(String msg) throws SAXException {
		if (!this.inconsistentContinueQuestionPosed) {

			if (this.userIo == null) {
				throw new SAXException(msg);
			}

			String question = msg + "\nDo you want to continue (resource may be incomplete or inconsistent)?";
			LinkedHashMap<Object, String> choices = new LinkedHashMap<Object, String>();
			choices.put(false, "No");
			choices.put(true, "Yes");
			Object answer = this.userIo.<Object>promptChoice("Problem occurred while reading resource", question, choices);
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
