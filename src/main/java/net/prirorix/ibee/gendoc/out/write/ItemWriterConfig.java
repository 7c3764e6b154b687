/*
 * Reads one write element: the required output directory, the format (org by default), the file
 * name, the first item child and any replications. fromXml fills these fields in that order, so a
 * missing file name can be built from the item id and format, and the replications are scanned
 * with the output directory as their work directory.
 */
package net.prirorix.ibee.gendoc.out.write;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.gendoc.common.Replication;
import net.prirorix.ibee.gendoc.common.ReplicationParser;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

/**
 * &lt;write outdir="" format="org|em|html" file=""&gt;&lt;item id=""/&gt;&lt;replicate&gt;...&lt;/write&gt;: one item
 * written to one file.
 */
public class ItemWriterConfig {

	public static class ItemConfig {
		private String id;

		public String getId() {
			return id;
		}
	}

	private File outDir;
	private String format;
	private String file;
	private ItemConfig itemConfig;
	private List<Replication> replications = new ArrayList<>();

	public File getOutDir() {
		return outDir;
	}

	public String getFormat() {
		return format;
	}

	public String getFile() {
		return file;
	}

	public ItemConfig getItemConfigs() {
		return itemConfig;
	}

	public List<Replication> getReplications() {
		return replications;
	}

	public void fromXml(Element xml) throws IOException {
		String outdir = DocUtil.getAttributeWithEnv(xml, "outdir");
		if (outdir == null) {
			throw new IOException("write: missing 'outdir'");
		}
		outDir = new File(outdir);
		format = DocUtil.getAttributeWithEnv(xml, "format", "org");
		file = DocUtil.getAttributeWithEnv(xml, "file");
		// Only the first item child is read; without one, itemConfig stays null and file keeps
		// only its attribute value.
		Element elItem = XmlUtil.getFirstChildByTagName("item", xml);
		if (elItem != null) {
			itemConfig = new ItemConfig();
			itemConfig.id = DocUtil.getAttributeWithEnv(elItem, "id");
			// An explicit file attribute wins; otherwise id "usage/first-steps" with format "html"
			// gives "usage_first-steps.html".
			if (file == null) {
				file = DocUtil.normalizeId(itemConfig.id) + "." + format;
			}
		}
		ReplicationParser replicationParser = new ReplicationParser();
		replicationParser.setWorkDir(outDir);
		replications = replicationParser.scanReplications(xml);
	}
}
