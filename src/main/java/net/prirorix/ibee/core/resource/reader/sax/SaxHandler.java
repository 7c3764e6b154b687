/*
 * Builds the element tree of an IbeeResource from SAX callbacks of a model document. A state
 * machine walks the resource envelope: the resource tag, then the libraries section (each entry
 * becomes an IbeeLibrary registered with the resource) and the root section, whose content becomes
 * model elements. Inside root, a stack pairs each open element with the feature its currently open
 * child tag names, so tags alternate between element and feature levels. Text under a feature
 * becomes an attribute value or, for non-containment references, ids injected for later
 * resolution. Monitor, user IO and log handler are read during parsing, so they only take effect
 * if set before it starts.
 */
package net.prirorix.ibee.core.resource.reader.sax;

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

public class SaxHandler extends DefaultHandler {

	/**
	 * NONE until the resource tag, PARSE_RESOURCE between its sections, PARSE_LIB inside
	 * libraries, PARSE_ELEMENTS inside root.
	 */
	private enum STATE {
		NONE,
		PARSE_RESOURCE,
		PARSE_LIB,
		PARSE_ELEMENTS
	}
	
	/**
	 * An open model element plus the feature whose tag is currently open below it; feature is null
	 * between feature tags, which is how endElement tells a closing feature tag from a closing
	 * element tag.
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
	 * Pushed for a tag that could not be mapped. While one is on top, every nested start tag
	 * pushes another and every end tag pops one, so the whole subtree is skipped and the stack
	 * stays balanced.
	 */
	static class InvalidStackElement extends StackElement {
		public InvalidStackElement() {
			super(null);
		}
	}
	
	/**
	 * An IFeature whose members return fixed empty values; writeCharacters ignores text while the
	 * top entry's feature is of this type.
	 */
	static class InvalidFeature implements IFeature {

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
	private ArrayDeque<StackElement> objectStack = new ArrayDeque<StackElement>();
	private IbeeResource resource;
	/**
	 * Total start-tag count from setNrOfObjects; it is the divisor of the progress percentage.
	 */
	private int objectCountTotal;
	
	private IProgressMonitor monitor;
	private IUserIO userIo;
	private ILogHandler logHandler;
	private int objectCount;
	private int lastProgress;
	/**
	 * Library whose name and url text is being read; replaced at every library start tag.
	 */
	private IbeeLibrary currenLibrary;
	/**
	 * Which library child, name or url, receives the next text; it stays set after that tag
	 * closes.
	 */
	String currentLibraryFeature;

	/**
	 * Set once the user agreed to continue after an error, so later errors are only logged and the
	 * question is not asked again.
	 */
	private boolean inconsistentContinueQuestionPosed = false;
	
	private IElement rootElement;
	
	public SaxHandler(IbeeResource resource) {
		this.resource = resource;
	}
		
	/**
	 * Resets the counters so progress starts from zero; with n=200, the third start tag gives
	 * 3*100/200 = 1 percent.
	 */
	public void setNrOfObjects(int n) {
		this.objectCountTotal = n;
		this.objectCount = 0;
		this.lastProgress = 0;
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
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Only the local name is used, so namespace prefixes and URIs do not affect which feature
		// or type a tag maps to.
		startElement(localName, attributes);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		endElement(localName);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node over several calls; writeCharacters appends the pieces, so
		// they join.
		if (length>0) {
			String text = new String(ch,start,length);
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
	
	public void startElement(String tag, Attributes attributes) throws SAXException {
		// Inside a skipped subtree no progress is counted and nothing is created.
		if (objectStack.isEmpty()==false) {
			StackElement top = peek();
			if (top instanceof InvalidStackElement) {
				objectStack.add(new InvalidStackElement());
				return;
			}
		}
		
		if (monitor!=null) {
			objectCount++;
			// Integer percentage of start tags seen; worked receives only the increase, e.g. going
			// from 4 to 7 percent reports 3, and a tag that does not raise the percentage reports
			// nothing.
			int progress = (objectCount*100)/objectCountTotal;
			int delta = progress-lastProgress;
			if (delta>0) {
				this.monitor.worked(delta);
				lastProgress = progress;
			}
			// Cancellation is checked once per start tag and ends parsing by throwing out of the
			// SAX callback.
			if (monitor.isCanceled()) {
				throw new ManualInteruptionException("Reading procedure has been canceled");
			}
		}
		// The document's first tag must be resource; anything else aborts parsing.
		if (state==STATE.NONE) {			
			if (tag.equals("resource")) {
				state = STATE.PARSE_RESOURCE;
			} else {
				throw new SAXException("tag 'resource' expected");
			}
		} else if (state==STATE.PARSE_RESOURCE) {
			// Tags other than meta, root and libraries are ignored here without a change of state.
			if (tag.equals("meta")) {
				//metadata is not parsed here
			} else if (tag.equals("root")) {
				state = STATE.PARSE_ELEMENTS;
			} else if (tag.equals("libraries")) {
				state = STATE.PARSE_LIB;
			}
		} else if (state==STATE.PARSE_LIB) {
			// Only library, name and url are acted on; other tags under libraries leave the
			// current library and feature unchanged.
			if (tag.equals("library")) {
				//new library
				currenLibrary = new IbeeLibrary();
			} else if (tag.equals("name")) {
				//name of the library
				this.currentLibraryFeature = "name";
			} else if (tag.equals("url")) {
				//url (file) of the library
				this.currentLibraryFeature = "url";
			} 
		}
		// Not chained to the checks above: the root tag that has just switched the state falls
		// through here and, with an empty stack, is itself created as the root element from its
		// type and domain attributes.
		if (state==STATE.PARSE_ELEMENTS) {
			if (objectStack.size()==0) {
				//the next element must be the root element
				//we do not use the feature-information of the parent
				//- if there exists any
				rootElement = createElement(tag, attributes);
				if (rootElement!=null) {
					resource.setRoot(rootElement);
					objectStack.add(new StackElement(rootElement));
				}
				return;
			}
			StackElement top = peek();
			IElement parent = top.element;
			boolean createChild = false;
			// A containment list feature stays open over several child tags, so each further tag
			// under it is a new child element.
			if (top.feature instanceof IListFeature) {
				IListFeature listFeature = (IListFeature)top.feature;
				if (listFeature.isContainment()==true) {
					createChild = true;
				}
			} 
			// With no feature open, the tag must name a feature of the parent's type. A
			// containment element feature is then created at once from this same tag, so one tag
			// is both feature and child element; a list feature waits for item tags, and attribute
			// or reference features wait for text.
			if (top.feature==null) {
				//there was not yet any tag under current element
				//we expect a feature to be found
				createChild = false;
				IFeature feature = getFeatureByTagName(parent.giGetElementType(), tag);
				if (feature==null) {
					String ename = top.element.giGetElementType().getName();
					String msg = "Unexpected tag "+tag+" within element "+ename;
					error(msg);
					// Placeholder so that, when the user chose to continue, the unmatched tag's
					// subtree is skipped.
					objectStack.add(new InvalidStackElement());
					return;
				}
				top.feature = feature;
				top.text.setLength(0);
				if (top.feature instanceof IElementFeature) {
					IElementFeature elementFeature = (IElementFeature)top.feature;
					if (elementFeature.isContainment()==true) {
						createChild=true;
					}
				}
			}
			if (createChild==true) {
				IElement element = createElement(tag, attributes);
				if (element==null) {
					error("Cannot create Element "+tag);
					objectStack.add(new InvalidStackElement());
					return;
				}
				IFeature feature = top.feature;
				if (feature instanceof IListFeature) {
					// The child is linked through the parent's list or element handle only when
					// the parent belongs to a resource; otherwise it is pushed without being
					// linked.
					if (((IListFeature) feature).isContainment() && parent.giGetResource() != null) {
						// really use resource-method
						// list-add will handle containment
						parent.giGetList((IListFeature) feature).addElement(element);
							
					}
				} else if (feature instanceof IElementFeature) {
					if (((IElementFeature) feature).isContainment() && parent.giGetResource() != null) {
						// use resource-method, otherwise we miss
						// reflection and perhaps inverses
						parent.giGetElement((IElementFeature) feature).setElement(element);
					}
				}
				// Pushed even when not linked, so nested tags and the matching end tag still pair
				// with it.
				objectStack.add(new StackElement(element));
			}
		}
	}

	/**
	 * Search for a feature of the type based on the xml tag name.
	 * The search considers also any compatibility names specified in
	 * the domain description 
	 * @param type
	 * @param tag
	 * @return
	 */
	private IFeature getFeatureByTagName(IElementType<?> type, String tag) {
		// Lookup order settles name clashes: attribute features win over element features, which
		// win over list features, and compatibility names are tried only when no current name
		// matches.
		IFeature f = type.getAttributeFeature(tag);
		if (f==null) {
			f = type.getElementFeature(tag);
		}
		if (f==null) {
			f = type.getListFeature(tag);
		}
		if (f==null) {
			f = getFeatureByCompatibleXmlName(type, tag);
		}
		return f;
	}

	/**
	 * Search for a feature of the element type which has an xml
	 * compatibility tag (i.e. an old xml name) matching the passed tag
	 * @param type
	 * @param tag
	 * @return
	 */
	private IFeature getFeatureByCompatibleXmlName(IElementType<?> type, String tag) {
		for (IFeature f : type.getAllFeatures()) {
			// Compatibility names match case-insensitively, unlike the direct lookups; the first
			// match in getAllFeatures order wins.
			String compatibleName = f.getUserData().get("compatibleName");
			if (compatibleName!=null) {
				if (compatibleName.equalsIgnoreCase(tag)) {
					return f;
				}
			}
		}
		return null;
	}
	
	private IElement createElement(String tag, Attributes attributes) throws SAXException {
		IElementType<?> type = getElementTypeToCreate(tag, attributes);
		if (type==null) {
			throw new SAXException("Cannot determine type from xml element '"+tag+"'");
		}
		IElement element = type.getDomain().create(type);
		// A missing id is reported through error and, if parsing continues, becomes -1, as does
		// any value StringUtil.toLong maps to its -1 default.
		String idStr = getAttributeValue(tag, attributes, "id", true, "-1");
		((AElementImpl)element).giSetId(StringUtil.toLong(idStr,-1L));
		this.resource.putObject(element);
		return element;
	}
	
	private IElementType<?> getElementTypeToCreate(String tag, Attributes attributes) throws SAXException {
		IElementType<?> type = null;
		// The root element's type comes only from its type and domain attributes; without a domain
		// attribute no stack element supplies one, the type resolves to null and parsing aborts.
		if (objectStack.size()==0) {
			//there is no parent: must be a root element
			String typeName = getAttributeValue(tag, attributes, "type", false, null);
			type = getElementTypeByName(typeName, getDomain(tag, attributes));
			if (type==null) {
				throw new SAXException(String.format("Xml element '%s': cannot determine element type for type '%s'",tag,typeName));
			}
		} else {
			StackElement top = peek();
			// For an element feature the type comes from a type attribute or the feature's single
			// declared type, for a list feature from the tag name; any other feature yields null,
			// which createElement turns into an exception.
			if (top.feature instanceof IElementFeature) {
				type = getElementTypeToCreateForElementFeature((IElementFeature<?>) top.feature, tag, attributes);
			} else if (top.feature instanceof IListFeature) {
				type = getElementTypeToCreateForListFeature(tag, attributes);
			}
		}
		return type;
	}
	
	private IElementType<?> getElementTypeToCreateForElementFeature(IElementFeature<?> elementFeature, String tag,
			Attributes attributes) throws SAXException {
		IElementType<?> type = null;
		if (objectStack.size() > 0) {
			String typeName = getAttributeValue(tag, attributes, "type", false, null);
			if (typeName!=null) {
				type = getElementTypeByName(typeName, getDomain(tag, attributes));
			} else if (elementFeature.getTypes().size()==1) {
				type = elementFeature.getTypes().get(0);
			}
		}
		return type;
	}

	private IElementType<?> getElementTypeToCreateForListFeature(String tag, Attributes attributes) throws SAXException {
		// Inside a containment list the item tag itself names the element type.
		String typeName = tag;
		return getElementTypeByName(typeName, getDomain(tag, attributes));
	}

	private IElementType<?> getElementTypeByName(String typeName,
			IDomain domain) {
		if (domain==null) {
			return null;
		}
		return (IElementType<?>)domain.getType(typeName);
	}

	/**
	 * An explicit domain attribute takes precedence; otherwise the child inherits the domain of
	 * the element on top of the stack, its parent.
	 */
	private IDomain getDomain(String tag, Attributes attributes) throws SAXException {
		IDomain domain = null;
		domain = getDomainFromExplicitAttribute(tag, attributes);
		if (domain==null) {
			domain = getDomainFromTopStackElement();
		}
		return domain;
	}

	/**
	 * Get the domain explicitly specified via 'domain' attribute
	 * @param tag
	 * @param attributes
	 * @return
	 * @throws SAXException
	 */
	private IDomain getDomainFromExplicitAttribute(String tag,
			Attributes attributes) throws SAXException {
		IDomain domain = null;
		String domainName = getAttributeValue(tag, attributes, "domain", false, null);
		if (domainName!=null) {
			domain = DomainRegistry.getDomain(domainName);
			if (domain==null) {
				// An unknown domain name aborts instead of falling back to the parent's domain.
				throw new SAXException("Domain '"+domainName+"' not found");
			}
		}
		return domain;
	}

	private IDomain getDomainFromTopStackElement() {
		IDomain domain = null;
		if (objectStack.size()>0) {
			StackElement top = peek();
			domain = top.element.giGetElementType().getDomain();
		}
		return domain;
	}
	
	private String getAttributeValue(String tag, Attributes attributes, String attr, boolean required, String def) throws SAXException {
		int index = attributes.getIndex(attr);
		if (index>=0) {
			return attributes.getValue(index);
		}
		// Only required attributes are reported; error may throw, so the default is returned only
		// when parsing continues.
		if (required==true) {
			error("Missing attribute " + attr+" in element "+tag);
		}
		return def;
	}
	
	public void endElement(String tag) throws SAXException {
		if (objectStack.isEmpty()==false) {
			StackElement top = peek();
			if (top instanceof InvalidStackElement) {
				pop();
				return;
			}
		}
		if (state==STATE.PARSE_LIB) {
			// Closing libraries returns to the resource phase; the name and url end tags do not
			// clear currentLibraryFeature.
			if (tag.equals("libraries")) {
				state = STATE.PARSE_RESOURCE;
			}
		}
		else if (state==STATE.PARSE_ELEMENTS) {
			StackElement top = peek();			
			// An open feature means this end tag closes the feature tag, so the element stays on
			// the stack for its next feature.
			if (top.feature!=null) {
				top.feature = null;
			} else {
				// With no feature open, the end tag closes the element itself, which is popped.
				pop();
				if (objectStack.size()>0) {
					top = peek();
					// A containment element feature used one tag as both feature and child, so
					// closing the child also closes the parent's feature.
					if (top.feature instanceof IElementFeature) {
						IElementFeature elementFeature = (IElementFeature)top.feature;
						if (elementFeature.isContainment()==true) {
							top.feature = null;
						}
					}
				}
				// An empty stack means the root element just closed; its tag must be root, and the
				// state returns to PARSE_RESOURCE so later sections such as libraries are still
				// read.
				if (objectStack.size()==0) {
					//reached end of all root-elements
					if (tag.equals("root")==false) {
						throw new SAXException("Unexpected tag '"+tag+"'. Closing 'root' tag expected ");
					} else {
						state = STATE.PARSE_RESOURCE;
					}
				}
			}
		}
	}

	public void writeCharacters(String value) throws SAXException {
		if (objectStack.isEmpty()==false) {
			StackElement top = peek();
			if (top instanceof InvalidStackElement) {
				return;
			}
		}
		if (state==STATE.PARSE_LIB) {
			if (value==null || value.length()==0) {
				return;
			}
			// Whitespace-only text such as indentation is dropped; other text keeps its
			// surrounding whitespace.
			if (value.trim().equals("")) {
				return;
			}
			if (this.currentLibraryFeature==null) {
				error("library definition broken [1]");
			} else if (this.currentLibraryFeature.equals("name")) {
				// Name text is appended, so a name split over several character callbacks is
				// joined.
				String pre = this.currenLibrary.getName();
				if (pre!=null) {
					this.currenLibrary.setName(pre+value);
				} else {
					this.currenLibrary.setName(value);
				}
			} else if (this.currentLibraryFeature.equals("url")) {
				String url = value;
				if (this.currenLibrary==null) {
					error("library definition broken [2]");
				} else {
					// The first url text registers the library with the resource; later pieces are
					// appended to the url of the registered descriptor.
					LibraryDescriptor libDesc = resource.getDescriptor(currenLibrary);
					if (libDesc!=null) {
						libDesc.setUrl(libDesc.getUrl()+value);
					} else {
						resource.addLibrary(this.currenLibrary,url,-1);					
					}
				}
			}
		} else if (state==STATE.PARSE_ELEMENTS) {
			if (value==null || value.length()==0) {
				return;
			}
			// Whitespace under an attribute feature is part of its value: SAX hands text next to
			// entity references over in separate pieces.
			if (value.trim().equals("") && !(peek().feature instanceof IAttributeFeature)) {
				return;
			}
			StackElement currentElement = peek();
			if (currentElement.feature instanceof InvalidFeature) {
				return;
			}
			if (currentElement.feature instanceof IAttributeFeature) {
				// Attribute text is stored raw and appended to any value already set, which joins
				// split text nodes.
				String textPre = currentElement.element.giGetAttributeRaw(((IAttributeFeature)currentElement.feature));
				if (textPre!=null) {
					value = textPre + value;
				}
				currentElement.element.giSetAttributeRaw(((IAttributeFeature)currentElement.feature),value);
			} else {
				if (currentElement.feature instanceof IListFeature
						&& ((IListFeature) currentElement.feature).isContainment()==false) {
					List<Long> ids = new ArrayList<>();
					// A non-containment list holds comma-separated ids of referenced elements,
					// e.g. "4,7" yields [4, 7]; entries that StringUtil.toLong maps to -1 are
					// dropped.
					currentElement.text.append(value);
					String[] idlist = currentElement.text.toString().split(",");
					for (String next : idlist) {
						Long id = StringUtil.toLong(next, -1L);
						if (id!=-1) {
							ids.add(id);
						}
					}
					IListHandle<?> handle = currentElement.element.giGetList(((IListFeature) currentElement.feature));
					//we have to inject the ids 
					//since they are not necessarily resolved in this step.
					//the cycle check is skipped here,
					//so we have to trust that the model is consistent
					((ListHandleImpl)handle).setAllElementsByIdInject(ids,false);
					return;
				}
				if (currentElement.feature instanceof IElementFeature
						&& ((IElementFeature) currentElement.feature).isContainment()==false) {
					// A single reference id; a value mapping to -1 leaves the reference unset
					// without any error.
					currentElement.text.append(value);
					Long id = StringUtil.toLong(currentElement.text.toString(), -1L);
					if (id!=-1) {
						IElementHandle<?> handle = currentElement.element.giGetElement(((IElementFeature) currentElement.feature));
						//we have to inject the id 
						//since it is not necessarily resolved in this step.
						//the cycle check is skipped here,
						//so we have to trust that the model is consistent
						((ElementHandleImpl)handle).setElementByIdInject(id,false);
					}
				} else {
					// Reached for text directly under an element with no feature open, or under a
					// containment feature.
					String ename = currentElement.element.giGetElementType().getName();
					String fname = currentElement.feature!=null?currentElement.feature.getName():"???";
					error("Unexpected character data "+value+" for feature "+ename+":"+fname);
				}
			}
		}
	}
	
	private void error(String msg) throws SAXException {
		// Without user IO the first error aborts. With it, the user is asked once; after Yes this
		// and every later error is only logged and parsing continues.
		if (this.inconsistentContinueQuestionPosed==false) {
			if (userIo==null) {
				//throw immediately on the first error
				throw new SAXException(msg);
			} else {
				//otherwise we can ask the user what to do
				String question = msg+"\nDo you want to continue (resource may be incomplete or inconsistent)?";
				LinkedHashMap<Object, String> choices = new LinkedHashMap<Object, String>();
				choices.put(false, "No");
				choices.put(true, "Yes");
				Object answer = userIo.promptChoice("Problem occurred while reading resource", question, choices);
				// Any answer other than the Yes key aborts, including a prompt that returns null.
				if (answer != Boolean.TRUE) {
					throw new SAXException("Inconsistent Resource: Reading Failed");
				} else {
					this.inconsistentContinueQuestionPosed = true;
				}
			}
		}
		if (logHandler!=null) {
			logHandler.log(msg, LogLevel.ERROR);
		}
	}
	
}
