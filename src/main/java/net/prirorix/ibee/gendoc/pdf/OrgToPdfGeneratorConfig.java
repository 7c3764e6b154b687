/*
 * Holds the Org-to-PDF settings and fills them from an XML element. Attributes give the PDF
 * output, an optional input org file, the Emacs init file, a title and a version. An optional
 * create-org child describes how the org file is assembled, using the nested Header and CreateOrg
 * classes for the header item id, level list, namespace, recursion flags and image folders.
 * Attribute values pass through DocUtil.getAttributeWithEnv, and image folder paths through
 * EnvUtil.replaceEnvVars.
 */
package net.prirorix.ibee.gendoc.pdf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.system.EnvUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class OrgToPdfGeneratorConfig {

	private File pdfOut;
	private File orgFile;
	private File initEl;
	private String title;
	private String version;
	/**
	 * Stays null unless a create-org element is parsed; OrgToPdfGenerator treats non-null as the
	 * request to build target.org.
	 */
	private CreateOrg createOrg = null;	
	
	public static class Header {
		private String id;
		private boolean recursive;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public boolean isRecursive() {
			return recursive;
		}
		public void setRecursive(boolean recursive) {
			this.recursive = recursive;
		}		
	}
	
	/**
	 * levels filters repository items by their level, namespace is handed to
	 * DocUtil.checkNamespace, and recursive decides whether children are written under each
	 * selected item.
	 */
	public static class CreateOrg {
		private List<Integer> levels = new ArrayList<>();
		private boolean recursive;
		private List<File> imgDirs = new ArrayList<>();
		private String namespace;
		private Header header = null;
		
		public boolean isRecursive() {
			return recursive;
		}
		public void setRecursive(boolean recursive) {
			this.recursive = recursive;
		}
		public List<Integer> getLevels() {
			return levels;
		}
		public void setLevels(List<Integer> levels) {
			this.levels = levels;
		}
		public void addLevel(Integer level) {
			this.levels.add(level);
		}
		public void addImgDir(File dir) {
			this.imgDirs.add(dir);
		}
		public List<File> getImgDirs() {
			return imgDirs;
		}
		public String getNamespace() {
			return namespace;
		}
		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}
		public Header getHeader() {
			return header;
		}
		public void setHeader(Header header) {
			this.header = header;
		}
	}
	
	
	public CreateOrg getCreateOrg() {
		return createOrg;
	}
	public void setCreateOrg(CreateOrg createOrg) {
		this.createOrg = createOrg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}	
	
	public File getInitEl() {
		return initEl;
	}
	public void setInitEl(File initEl) {
		this.initEl = initEl;
	}
	
	public File getOrgFile() {
		return orgFile;
	}
	
	public void setOrgFile(File orgFile) {
		this.orgFile = orgFile;
	}
	
	public File getPdfOut() {
		return pdfOut;
	}
	
	public void setPdfOut(File pdfOut) {
		this.pdfOut = pdfOut;
	}
	
	public void fromXml(Element xml) throws IOException {
		String title = DocUtil.getAttributeWithEnv(xml, "title");
		setTitle(title);
		String version = DocUtil.getAttributeWithEnv(xml, "version");
		setVersion(version);
		String pdfOut = DocUtil.getAttributeWithEnv(xml, "pdfout");
		// pdfout and initel are always wrapped in File, while orgfile is optional and stays null
		// when the attribute is absent.
		setPdfOut(new File(pdfOut));
		String orgfile = DocUtil.getAttributeWithEnv(xml, "orgfile");
		if (orgfile != null) {
			setOrgFile(new File(orgfile));
		}
		String initel = DocUtil.getAttributeWithEnv(xml, "initel");
		setInitEl(new File(initel));		
		parseCreateOrgConfiguration(xml);		
	}
	
	private void parseCreateOrgConfiguration(Element xml) {
		Element elCreateOrg = XmlUtil.getFirstChildByTagName("create-org", xml);
		if (elCreateOrg != null) {
			CreateOrg createOrg = new CreateOrg();
			// createOrg is set as soon as the element exists, so even an empty create-org selects
			// the assembling path.
			this.setCreateOrg(createOrg);
			Header header = parseHeader(elCreateOrg);
			if (header != null) {
				createOrg.setHeader(header);
			}
			Element elItems = XmlUtil.getFirstChildByTagName("items", elCreateOrg);			
			if (elItems != null) {
				// Only a case-insensitive "true" enables recursion; an absent attribute or any
				// other value means false.
				createOrg.setRecursive(DocUtil.getAttributeWithEnv(elItems,"recursive","false").equalsIgnoreCase("true"));
				String levels = DocUtil.getAttributeWithEnv(elItems,"levels");
				if (levels != null) {
					// levels is a comma list, so "1,2" adds 1 and 2, each converted by
					// StringUtil.toInt. Without an items element or levels attribute the list
					// stays empty and no items are selected.
					for (String level : levels.split(",")) {
						createOrg.addLevel(StringUtil.toInt(level));	
					}					
				}
				String namespace = DocUtil.getAttributeWithEnv(elItems,"namespace");
				createOrg.setNamespace(namespace);
			}
			Element imgFolders = XmlUtil.getFirstChildByTagName("img-folders", elCreateOrg);
			if (imgFolders != null) {
				// The text of each dir child, with environment variables replaced, becomes one
				// image folder.
				for (Element elPath : XmlUtil.getChildrenByTagName("dir", imgFolders)) {
					String path = EnvUtil.replaceEnvVars(elPath.getTextContent());
					createOrg.addImgDir(new File(path));
				}
			}
		}	
	}

	/**
	 * Returns null when there is no header child, so the caller leaves the header unset.
	 */
	private Header parseHeader(Element xml) {
		Header header = null;
		Element elHeader = XmlUtil.getFirstChildByTagName("header", xml);
		if (elHeader != null) {
			header = new Header();
			header.setId(DocUtil.getAttributeWithEnv(elHeader,"id"));
			header.setRecursive(DocUtil.getAttributeWithEnv(elHeader,"recursive","false").equalsIgnoreCase("true"));
		}
		return header;
	}

}
