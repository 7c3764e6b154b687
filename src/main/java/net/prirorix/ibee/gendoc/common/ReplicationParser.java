/*
 * Turns the dir children of every replicate element in an XML config into DirReplication objects.
 * Each object gets a source and target path resolved against workDir. Call setWorkDir before
 * scanReplications, because getAbsFile reads workDir to resolve relative or missing paths.
 */
package net.prirorix.ibee.gendoc.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.util.system.EnvUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Element;

public class ReplicationParser {

	private File workDir;

	public List<Replication> scanReplications(Element xml) {
		List<Replication> replications = new ArrayList<Replication>();
		// Only dir children produce an entry; other child tags inside replicate are skipped
		// silently.
		for (Element elReplicate : XmlUtil.getChildrenByTagName("replicate", xml)) {
			for (Element el : XmlUtil.getChildren(elReplicate)) {
				if (el.getTagName().equals("dir")) {
					addDirReplication(el, replications);
				}
			}
		}
		return replications;
	}

	private void addDirReplication(Element el, List<Replication> replications) {
		String from = DocUtil.getAttributeWithEnv(el, "from");
		String to = DocUtil.getAttributeWithEnv(el, "to");
		DirReplication rep = new DirReplication();
		replications.add(rep);
		rep.setFrom(getAbsFile(from));
		rep.setTo(getAbsFile(to));
	}

	/**
	 * A missing attribute maps to workDir itself. Otherwise variables are replaced and whitespace
	 * is trimmed. A relative path such as "css" becomes workDir/css, while an absolute "/srv/css"
	 * is kept as given.
	 */
	private File getAbsFile(String file) {
		if (file == null)
			return workDir;
		file = EnvUtil.replaceEnvVars(file);
		file = file.trim();
		if (new File(file).isAbsolute())
			return new File(file);
		return new File(workDir,file);
	}

	public File getWorkDir() {
		return workDir;
	}

	public void setWorkDir(File workDir) {
		this.workDir = workDir;
	}

}
