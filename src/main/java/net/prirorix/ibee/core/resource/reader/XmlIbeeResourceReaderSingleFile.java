/*
 * Loads a resource whose elements all sit as children of one XML document, read either from
 * data.xml in a directory or from a string. Both entry points parse the document, pass it to
 * parseContent, pick the root from the document's root attribute and then run ParentCorrector.
 * parseContent creates and registers each element and records its references only as ids, so a
 * reference may point to an element that appears later in the document.
 */
package net.prirorix.ibee.core.resource.reader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads a resource from a single XML file.
 *
 */
public class XmlIbeeResourceReaderSingleFile {
	

	/**
	 * resourceDir is a directory, and the document is read from data.xml inside it; read errors
	 * are rethrown as ResourceException.
	 */
	public IbeeResource readModel(String resourceDir, IbeeResource resource) throws ResourceException {
		Document document = null;
		try {
			String xmlFile = resourceDir + File.separator + "data.xml";
			document = XmlUtil.readXmlFile(xmlFile);
			this.parseContent(document, resource);
			
			// A missing or unreadable root attribute gives -1, which leaves the resource's current
			// root in place; the parent pass then starts from that root.
			long rootId = StringUtil.toLong(document.getDocumentElement().getAttribute("root"), -1L);
			if(rootId!=-1) {
				resource.setRoot(resource.getObject(rootId));
			}
			// set the parents of the loaded elements
			new ParentCorrector().correct(resource);
		} catch (IOException io) {
			throw new ResourceException(io);
		} finally {
			if (document != null) {
				XmlUtil.destroy(document);
			}
		}
		return resource;
	}
	
	/**
	 * Does the same as readModel but parses the given string, converted to bytes with the platform
	 * default charset.
	 */
	public IbeeResource readModelFromContent(String content, IbeeResource resource) throws ResourceException {
		Document document = null;
		try {
			document = XmlUtil.readXmlFile(new ByteArrayInputStream(content.getBytes()));
			this.parseContent(document, resource);
			
			long rootId = StringUtil.toLong(document.getDocumentElement().getAttribute("root"), -1L);
			if(rootId!=-1) {
				resource.setRoot(resource.getObject(rootId));
			}
			// set the parents of the loaded elements
			new ParentCorrector().correct(resource);
		} catch (IOException io) {
			throw new ResourceException(io);
		} finally {
			if (document != null) {
				XmlUtil.destroy(document);
			}
		}
		return resource;
	}


	/**
	 * Every child tag of the document element is treated as a model element, whatever its tag
	 * name. Elements whose domain or type is unknown are logged and skipped, so references to
	 * their ids stay unresolved.
	 */
	private void parseContent(Document document, IbeeResource resource) throws IOException {
		
		List<Element> elements = XmlUtil.getChildren(document.getDocumentElement());
		for(Element xmlElement : elements) {
			IDomain domain = null;
			String domainName = xmlElement.getAttribute("domain");

			domain = DomainRegistry.getDomain(domainName);
			if (domain == null) {
				LogUtil.error("ModelReader:parseElement:unkown domain '" + domainName + "'");
				continue;
			}
			
			String typeName = xmlElement.getAttribute("type");
			IElementType<?> type = domain.getType(typeName);
			if (type == null) {
				LogUtil.error("ModelReader:parseElement:unkown type '" + typeName + "'");
				continue;
			}

	
			IElement element = domain.create(type);
			String idString = xmlElement.getAttribute("id");
			if (idString!=null && !idString.isEmpty()) {
				long id = StringUtil.toLong(idString, -1L);
				((AElementImpl)element).giSetId(id);
			}
			// The element is registered before its features are filled, even when the tag has no
			// id attribute.
			resource.putObject(element);
			List<Element> xmlAttributes = XmlUtil.getChildrenByTagName("attribute", xmlElement);
			for (Element xmlAttribute : xmlAttributes) {
				element.giSetAttribute(xmlAttribute.getAttribute("name"), xmlAttribute.getTextContent());
			}
			

			List<Element> xmlLists = XmlUtil.getChildrenByTagName("list", xmlElement);
			for (Element xmlList : xmlLists) {
				String listName = XmlUtil.getAttribute(xmlList, "name", false);
				String idSequence = XmlUtil.getAttribute(xmlList, "ids", true);
				if (idSequence==null || idSequence.isEmpty()) {
					continue;
				}
				ListHandleImpl<?> listHandle = (ListHandleImpl<?>)element.giGetList(listName);
				if(listHandle==null) {
					continue;
				}
				List<Long> ids = new ArrayList<>();
				// Entries that toLong turns into -1 are dropped; "4,,9" injects [4, 9].
				for(String arg : idSequence.split(",")) {
					long id = StringUtil.toLong(arg, -1L);
					if(id!=-1) {
						ids.add(id);
					}
				}

				listHandle.setAllElementsByIdInject(ids, false);
			}
			
			List<Element> xmlChilds = XmlUtil.getChildrenByTagName("element", xmlElement);
			// Single references take a numeric id; a missing id, an unreadable id or a name the
			// element lacks is skipped.
			for (Element xmlChild : xmlChilds) {
				String childName = XmlUtil.getAttribute(xmlChild, "name", false);
				idString = XmlUtil.getAttribute(xmlChild, "id", true);
				if (idString==null || idString.isEmpty()) {
					continue;
				}
				long id = StringUtil.toLong(idString, -1L);
				if(id==-1) {
					continue;
				}
				
				ElementHandleImpl<?> elementHandle = (ElementHandleImpl<?>)element.giGetElement(childName);
				if(elementHandle==null) {
					continue;
				}

				elementHandle.setElementByIdInject(id, false);
			}
		}
	}

}
