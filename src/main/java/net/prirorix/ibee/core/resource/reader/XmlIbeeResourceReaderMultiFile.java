/*
 * Loads a resource stored as a directory holding an index file and one XML file per element.
 * readModel reads the root id from the index. The recursive parseElement(long, String) then loads
 * that element's file, registers the element in the resource and follows every containment
 * reference, single or list, to the file for that id, depth-first. References are only injected as
 * ids, so once the tree is read readModel sets the root and lets ParentCorrector fill in the
 * parents. The target resource is shared between the recursive calls through a field.
 */
package net.prirorix.ibee.core.resource.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.AElementImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlIbeeResourceReaderMultiFile {
	
	/**
	 * Set at the start of readModel and used by every recursive parseElement call to register the
	 * elements it creates.
	 */
	IbeeResource resource;
	
	public IbeeResource readModel(String resourceDir, IbeeResource resource) throws ResourceException {
		this.resource = resource;
		try {
			String indexFile = resourceDir + File.separator + "index";
			// A missing index returns null instead of the resource, so callers must handle both
			// outcomes.
			if(!FileUtil.fileExists(indexFile)) {
				LogUtil.log("read resource '" + resource.getURL() + "': not found on hard disk, nothing read", LogLevel.WARNING);
				return null;
			}
			BufferedReader reader = new BufferedReader(new FileReader(indexFile));
			// The index holds key: value lines, and only the root key matters; for example a line
			// "root: 42" gives rootId 42, so loading starts at 42.xml.
			long rootId = -1;
			while(reader.ready()) {
				String next = reader.readLine().trim();
				if (next.isEmpty()) {
					continue;
				}
				// Lines without a colon are ignored. The key matches regardless of case, a later
				// root line overwrites an earlier one, and a value toLong cannot read leaves -1.
				int index = next.indexOf(":");
				if (index<0) continue;
				String key = next.substring(0, index).trim();
				String value = next.substring(index+1).trim();
				
			
				if(key.equalsIgnoreCase("root")) {
					rootId = StringUtil.toLong(value, -1L);
				}
			}
			reader.close();
		
			if(rootId==-1) {
				// sanity check
				LogUtil.log("no root id found for resource " + resourceDir);
			// Without a root id nothing is loaded and the resource comes back unchanged.
			return resource;
			}
			// Only elements reachable from the root through containment features are read; other
			// files in the directory are never opened.
			this.parseElement(rootId, resourceDir);
			// getObject finds the element that parseElement registered under rootId.
			resource.setRoot(resource.getObject(rootId));
			// set the parents of the loaded elements
			ParentCorrector corrector = new ParentCorrector();
			corrector.correct(resource);	
		}catch(IOException io) {
			throw new ResourceException(io);
		}
		return resource;
	}
	
	private void parseElement(long id, String resourceDir) throws IOException {
		// The file name is the id followed by .xml; id 7 reads resourceDir/7.xml.
		File file = new File(resourceDir +  File.separator + id+".xml");
		IElement element = parseElement(file.getAbsolutePath());
		// When the element is null because its domain or type is unknown, the descent stops here
		// and the files it contains are not read.
		if(element!=null) {
			this.resource.putObject(element);
			for (IElementFeature<?> feature : element.giGetElementType().getElementFeatures()) {
				if (feature.isContainment()) {
					// The handle holds only the injected id at this point, and -1 means no child.
					// The casts require the domain to create these handle implementations.
					long containedId = ((ElementHandleImpl)element.giGetElement(feature)).getElementId();
					if (containedId!=-1) {
						this.parseElement(containedId, resourceDir);
					}
				}
			}
			for (IListFeature<?> feature : element.giGetElementType().getListFeatures()) {
				if (feature.isContainment()) {
					// Each id in a containment list is loaded in list order, recursing fully into
					// one entry before moving on to the next.
					for (long containedId : (List<Long>) ((ListHandleImpl)element.giGetList(feature)).getAllElementIds()) {
						if (containedId!=-1) {
							this.parseElement(containedId, resourceDir);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one element from its file. It takes the domain and type from the root tag, then reads
	 * the id, the plain attributes, the list references and the single references. References are
	 * stored as ids and never resolved here.
	 */
	private IElement parseElement(String xmlPath) throws IOException {
		Document document = null;
		IElement element = null;
		try {
			document = XmlUtil.readXmlFile(xmlPath);
			Element xmlElement = document.getDocumentElement();
			IDomain domain = null;
			String domainName = xmlElement.getAttribute("domain");

			domain = DomainRegistry.getDomain(domainName);
			if (domain == null) {
				LogUtil.error("ModelReader:parseElement:unkown domain '" + domainName + "'");
				return null;
			}
			
			String typeName = xmlElement.getAttribute("type");
			IElementType<?> type = domain.getType(typeName);
			if (type == null) {
				LogUtil.error("ModelReader:parseElement:unkown type '" + typeName + "'");
				return null;
			}
			
			element = createElement(type, domain);
			
			String idString = xmlElement.getAttribute("id");
			// An id that toLong cannot read is stored as -1.
			if (idString!=null && !idString.isEmpty()) {
				long id = StringUtil.toLong(idString, -1L);
				((AElementImpl)element).giSetId(id);
			}

			List<Element> xmlAttributes = XmlUtil.getChildrenByTagName("attribute", xmlElement);
			for (Element xmlAttribute : xmlAttributes) {
				element.giSetAttribute(xmlAttribute.getAttribute("name"), xmlAttribute.getTextContent());
			}
			

			List<Element> xmlLists = XmlUtil.getChildrenByTagName("list", xmlElement);
			for (Element xmlList : xmlLists) {
				String listName = XmlUtil.getAttribute(xmlList, "name", false);
				// The ids value is comma separated, and entries that toLong turns into -1 are
				// dropped; "3,x,5" injects [3, 5].
				String idSequence = XmlUtil.getAttribute(xmlList, "ids", true);
				if (idSequence==null || idSequence.isEmpty()) {
					continue;
				}
				// A list named in the XML that the element does not have is skipped.
				ListHandleImpl<?> listHandle = (ListHandleImpl<?>)element.giGetList(listName);
				if(listHandle==null) {
					continue;
				}
				List<Long> ids = new ArrayList<>();
				for(String arg : idSequence.split(",")) {
					long id = StringUtil.toLong(arg, -1L);
					if(id!=-1) {
						ids.add(id);
					}
				}

				listHandle.setAllElementsByIdInject(ids, false);
			}
			
			List<Element> xmlChilds = XmlUtil.getChildrenByTagName("element", xmlElement);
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
				
				// A single reference named in the XML that the element does not have is skipped.
				ElementHandleImpl<?> elementHandle = (ElementHandleImpl<?>)element.giGetElement(childName);
				if(elementHandle==null) {
					continue;
				}

				elementHandle.setElementByIdInject(id, false);
			}
		} finally {
			// The parsed document is destroyed even when reading fails partway.
			if (document != null) {
				XmlUtil.destroy(document);
			}
		}
		return element;
	}
	
	private IElement createElement(IElementType<?> type, IDomain domain) {
		// put into the resource by parseElement(long, String) once its id is read
		return domain.create(type);
	}	
}
