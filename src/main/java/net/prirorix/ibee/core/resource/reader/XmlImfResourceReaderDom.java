/*
 * Reads a resource from an XML document given as a classpath resource, a stream or a file path,
 * replacing the resource's former contents. Each public readModel resets the resource, parses the
 * document and checks that the root element's domain accepts the document version. It then hands
 * the document element to the private readModel, which reads the libraries and creates the
 * elements through the recursive parseElements. After that it sets the root, clears the dirty flag
 * and runs ParentCorrector, all with notifications disabled. An optional progress monitor receives
 * the task, the progress steps and the cancellation checks.
 */
package net.prirorix.ibee.core.resource.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.DomainVersionConflict;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.Resource;
import net.prirorix.ibee.core.resource.UnsupportedVersionResourceException;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlImfResourceReaderDom {

	/**
	 * May stay null, and every monitor helper then does nothing.
	 */
	private IProgressMonitor monitor;
	
	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * The domain comes from the top-level element whose id equals the document's root attribute,
	 * and the version defaults to 1.0. For example, root="5" with a child tag id="5" domain="d"
	 * checks d against the version. If several children match, the last one wins. With no root
	 * attribute or no matching child, it throws IbeeException.
	 */
	private void checkVersion(Document document) throws UnsupportedVersionResourceException {
		Element docElement = document.getDocumentElement();
		String modelVersion = "1.0";
		IDomain domain = null;
		String domainName = null;
		if (docElement != null) {
			modelVersion = XmlUtil.getAttribute(docElement, "version", false, "1.0");
			long rootId = StringUtil.toLong(docElement.getAttribute("root"), -1L);
			if(rootId!=-1) {
				List<Element> elements = XmlUtil.getChildrenByTagName("element", docElement);
				for(Element xmlElement : elements) {
					long id = StringUtil.toLong(xmlElement.getAttribute("id"), -1L);
					if(id==rootId) {
						domainName = xmlElement.getAttribute("domain");
					}
				}
			}
		}
		
		if(domainName==null) {
			throw new IbeeException("Cannot retrieve domain from XML file");
		}
		
		domain = DomainRegistry.getDomain(domainName);
		if (domain == null) {
			throw new IbeeException("Unknown domain declartion " + domainName);
		}
		if (!domain.isCompatible(modelVersion)) {
			DomainVersionConflict conflict = new DomainVersionConflict();
			conflict.domainName = domainName;
			conflict.modelVersion = normVersion(modelVersion);
			conflict.domainVersion =  normVersion(domain.getVersion());
			throw new UnsupportedVersionResourceException(conflict);
		}
	}
	
	/**
	 * Only feeds the conflict report, so a null or blank version shows as 1.0 there.
	 */
	private String normVersion(String version) {
		if(version==null|| version.trim().equals("")) {
			return "1.0";
		}
		return version;
		
	}

	/**
	 * path is looked up relative to clazz through getResourceAsStream.
	 */
	public Resource readModel(String path, Class clazz, IbeeResource resource) throws IOException {
		resource.reset();
		Document document = null;
		try {
			document = XmlUtil.readXmlFile(clazz.getResourceAsStream(path));
			this.checkVersion(document);
			this.readModel(document.getDocumentElement(), resource);
		} finally {
			if (document != null) {
				XmlUtil.destroy(document);
			}
		}
		return resource;
	}
	
	public Resource readModel(InputStream in, IbeeResource resource) throws IOException {
		resource.reset();
		Document document = null;
		try {
			document = XmlUtil.readXmlFile(in);
			this.checkVersion(document);
			this.readModel(document.getDocumentElement(), resource);
		} finally {
			if (document != null) {
				XmlUtil.destroy(document);
			}
		}
		return resource;
	}
	
	public Resource readModel(String filePath, IbeeResource resource) throws IOException {
		resource.reset();
		Document document = null;
		try {
			document = XmlUtil.readXmlFile(filePath);
			this.checkVersion(document);
			this.readModel(document.getDocumentElement(), resource);
		} finally {
			if (document != null) {
				XmlUtil.destroy(document);
			}
		}
		return resource;
	}

	
	/**
	 * The finally block turns notifications back on even when parsing throws or is cancelled.
	 */
	private void readModel(Element parent, IbeeResource resource) throws IOException {
		// notifications are disabled while reading
		try {
			resource.disableNotifications();
			this.readLibraries(parent, resource);
			this.parseContent(parent, resource, null);
			
			long rootId = StringUtil.toLong(parent.getAttribute("root"), -1L);
			if(rootId!=-1) {
				resource.setRoot(resource.getObject(rootId));
			}
			
			// Cleared after the root is set, so the freshly read resource is not marked as
			// changed.
			resource.setDirty(false);
			
			ParentCorrector corrector = new ParentCorrector();
			corrector.correct(resource);
		}finally {
			resource.enableNotifications();
		}	
	}
	
	/**
	 * Each library tag adds one library, named from its name attribute and located by its url
	 * attribute.
	 */
	private void readLibraries(Element parent, IbeeResource resource) {
		List<Element> xmlLibraries = XmlUtil.getChildrenByTagName("library", parent);
		for(Element xmlLibrary : xmlLibraries) {
			IbeeLibrary lib = new IbeeLibrary();
			String name = xmlLibrary.getAttribute("name");
			String url = xmlLibrary.getAttribute("url");
			lib.setName(name);
			resource.addLibrary(lib, url, -1);
		}
	}

	/**
	 * The task size counts only the element tags directly under parentXml, while nested elements
	 * found by recursion still report progress.
	 */
	private void parseContent(Element parentXml, IbeeResource resource, IElement parent) throws IOException {
		List<Element> elements = XmlUtil.getChildrenByTagName("element", parentXml);
		this.startTask("Parsing Model...", elements.size());
		this.parseElements(parentXml, resource, parent);
		this.endTask();
	}
	
	/**
	 * Creates and registers every element tag directly under parentXml and returns the ids of
	 * those carrying an id attribute, in document order. It runs on the document element with no
	 * parent, and recursively on list and element tags with the enclosing element as parent.
	 */
	private List<Long> parseElements(Element parentXml, IbeeResource resource, IElement parent) throws IOException {
		List<Element> elements = XmlUtil.getChildrenByTagName("element", parentXml);
		List<Long> childids = new ArrayList<Long>();
		for(Element xmlElement : elements) {
			// Cancellation is checked before each element; the exception leaves through readModel,
			// whose finally restores notifications.
			if (this.checkCancel()) {
				throw new IbeeException("Operation canceled.");
			}
			// Note: we are assuming elementSize corresponds to totalWork
			// total work was already set when starting the task
			// but increases if elements are added
			// TODO: this is not really perfect
			this.incProgress(1);
			// List more or less equal to element, but top list returns children in this case
			IDomain domain = null;
			String domainName = xmlElement.getAttribute("domain");
			// A nested tag without a domain attribute takes its parent's domain. At top level,
			// where parent is null, an empty name goes to the registry lookup instead.
			if ((domainName==null || domainName.equals("")) && parent!=null) {
				// if no domain is defined on xml element we assume we are
				// in domain of parent
				domain = parent.giGetElementType().getDomain();
			} else {
				domain = DomainRegistry.getDomain(domainName);
				if (domain == null) {
					LogUtil.error("ModelReader:parseElement:unknown domain '" + domainName + "'");
					continue;
				}
			}
			String typeName = xmlElement.getAttribute("type");
			IElementType type = domain.getType(typeName);
			if (type == null) {
				LogUtil.error("ModelReader:parseElement:unkown type '" + typeName + "'");
				continue;
			}
			IElement element = domain.create(type);
			String idString = xmlElement.getAttribute("id");
			if (idString!=null && !idString.isEmpty()) {
				long id = StringUtil.toLong(idString, -1L);
				((AElementImpl)element).giSetId(id);
				childids.add(id);
			}
			resource.putObject(element);
			List<Element> xmlAttributes = XmlUtil.getChildrenByTagName("attribute", xmlElement);
			for (Element xmlAttribute : xmlAttributes) {
				element.giSetAttribute(xmlAttribute.getAttribute("name"), xmlAttribute.getTextContent());
			}
			
			List<Element> xmlLists = XmlUtil.getChildrenByTagName("list", xmlElement);
			for (Element xmlList : xmlLists) {
				String listName = XmlUtil.getAttribute(xmlList, "name", false);
				{
					String idSequence = XmlUtil.getAttribute(xmlList, "ids", true);
					if (idSequence!=null && !idSequence.isEmpty()) {
						ListHandleImpl listHandle = (ListHandleImpl)element.giGetList(listName);
						if(listHandle!=null) {
							List<Long> ids = new ArrayList<>();
							for(String arg : idSequence.split(",")) {
								long id = StringUtil.toLong(arg, -1L);
								if(id!=-1) {
									ids.add(id);
								}
							}
			
							listHandle.setAllElementsByIdInject(ids, false);
						}
					}
				}
				// TODO refactor this
				{
					// A list tag may carry both an ids attribute and nested element tags. When the
					// nested tags yield ids, they are injected after the ids from the attribute.
					List<Long> ids = this.parseElements(xmlList, resource, element);
					if(ids!=null && ids.size()>0) {
						ListHandleImpl listHandle = (ListHandleImpl)element.giGetList(listName);
						if(listHandle!=null) listHandle.setAllElementsByIdInject(ids, false);
					}
				}
			}
			
			List<Element> xmlChilds = XmlUtil.getChildrenByTagName("element", xmlElement);
			for (Element xmlChild : xmlChilds) {
				String childName = XmlUtil.getAttribute(xmlChild, "name", false);
				{
					idString = XmlUtil.getAttribute(xmlChild, "id", true);
					if (idString!=null && !idString.isEmpty()) {
						long id = StringUtil.toLong(idString, -1L);
						if(id!=-1) {				
							ElementHandleImpl elementHandle = (ElementHandleImpl)element.giGetElement(childName);
							if(elementHandle!=null) {
								elementHandle.setElementByIdInject(id, false);
							}
						}
					}
				}
				// TODO refactor this
				{
					// A single reference uses only the first nested id, so nested ids [8, 9] set
					// it to 8, although both nested elements are still created and registered.
					List<Long> ids = this.parseElements(xmlChild, resource, element);
					if(ids!=null && ids.size()>0) {
						ElementHandleImpl elementHandle = (ElementHandleImpl)element.giGetElement(childName);
						if(elementHandle!=null) elementHandle.setElementByIdInject(ids.get(0), false);
					}
				}
			}
		}
		return childids;
	}
	
	private boolean checkCancel() {
		if (monitor!=null) {
			return monitor.isCanceled();
		}
		return false;
	}
	
	/**
	 * The progress helpers forward to the monitor only when one has been set.
	 */
	public void incProgress(int i) {
		if (monitor!=null) {
			monitor.worked(i);
		}
	}
	
	public void startTask(String taskName, int totalWork) {
		if (monitor!=null) {
			monitor.beginTask(taskName, totalWork);
		}
	}
	
	public void endTask() {
		if (monitor!=null) {
			monitor.done();
		}
	}
}
