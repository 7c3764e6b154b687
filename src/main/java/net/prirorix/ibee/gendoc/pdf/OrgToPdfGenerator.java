/*
 * Produces a PDF from Org-mode text by running Emacs in batch mode with org-latex-export-to-pdf,
 * either on a configured org file or on one assembled from repository items. When assembling,
 * image folders are first copied into an org folder under the temp dir. target.org is then written
 * there: an optional header item tree, then each item whose level and namespace match, each as a
 * starred heading with its resolved content. The writer field is shared by the write helpers and
 * only refers to an open stream inside createOrg. Emacs writes the PDF beside the org file; it is
 * copied to the configured output and then deleted.
 */
package net.prirorix.ibee.gendoc.pdf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.prirorix.ibee.gendoc.DocUtil;
import net.prirorix.ibee.gendoc.Item;
import net.prirorix.ibee.gendoc.ItemFormat;
import net.prirorix.ibee.gendoc.ItemReplacer;
import net.prirorix.ibee.gendoc.ItemRepo;
import net.prirorix.ibee.gendoc.LogUtil;
import net.prirorix.ibee.gendoc.org.OrgExtractorConfig;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.system.CygwinUtil;
import net.prirorix.ibee.util.system.EnvUtil;

public class OrgToPdfGenerator {

	private ItemRepo repo;
	private File orgFile;
	private File pdfOut;
	private File initEl;
	private File baseDir;
	private ItemReplacer replacer;
	/**
	 * Assigned only in createOrg; write and writeln go through it, so they work only while that
	 * method's try block is open.
	 */
	private BufferedWriter writer;

	public OrgToPdfGenerator(ItemRepo repo) {
		this.repo = repo;
		// The replacer always targets Org-mode, matching the only item format that
		// getContentInOrgFormat accepts.
		this.replacer = new ItemReplacer(repo,ItemFormat.orgMode);
		this.replacer.setResolve(true);
	}
	
	public void generate(OrgToPdfGeneratorConfig genCfg) throws IOException, InterruptedException {
		boolean inputOrgProvided = genCfg.getOrgFile() != null;
		boolean createOrg = genCfg.getCreateOrg() != null;
		// Exactly one source must be configured; both or neither is rejected before any file work
		// starts.
		if (inputOrgProvided && createOrg) {
			throw new RuntimeException("Cannot generate org: 'create-org' and 'orgfile' tags are both provided. Choose for one instruction only.");
		}
		if (!inputOrgProvided && !createOrg) {
			throw new RuntimeException("Cannot generate org: missing 'create-org' or 'orgfile' tag. Choose an instruction.");
		}
		
		if (createOrg) {
			// Image folders and target.org share this one temp folder.
			File tempFolder = new File(FileUtil.getTempDir(),"org");
			replicateImgDirs(tempFolder,genCfg);
			File targetOrgFile = createOrg(tempFolder,genCfg);
			generatePdf(targetOrgFile,genCfg);			
		} else if (inputOrgProvided) {
			generatePdf(genCfg.getOrgFile(), genCfg);
		}
	}
		
	private void replicateImgDirs(File tempFolder,OrgToPdfGeneratorConfig genCfg) throws IOException {
		OrgToPdfGeneratorConfig.CreateOrg autoGen = genCfg.getCreateOrg();
		// imgDirs starts as an empty list and has no setter, so this loop never meets null.
		for (File dir : autoGen.getImgDirs()) {
			replicateDirIfExists(dir,tempFolder);
		}		
	}
	
	private void replicateDirIfExists(File from,File to) throws IOException {
		// A missing source folder is skipped silently; a copy failure is only logged.
		if (from.exists()) {
			if (FileUtil.copyFileOrDir(from.getAbsolutePath(), to.getAbsolutePath())) {
				LogUtil.log(String.format("Copy %s to %s",from.getAbsolutePath(),to.getAbsolutePath()));
			} else {
				LogUtil.log(String.format("Error: Copy %s to %s",from.getAbsolutePath(),to.getAbsolutePath()));
			}			
		}
	}	
	
	public File createOrg(File tempFolder,OrgToPdfGeneratorConfig genCfg) throws IOException {
		tempFolder.mkdir();
		File targetOrgFile = new File(tempFolder,"target.org");		
		FileUtil.createDir(targetOrgFile.getParentFile());
		
		LogUtil.log(String.format("Generate Target Org %s", targetOrgFile.getAbsolutePath()));
		// The org file is always written as UTF-8, whatever the platform default is.
		try (BufferedWriter writer = FileUtil.openWriter(targetOrgFile, Charset.forName("UTF-8"))) {
			// Hands the open writer to the write helpers; after the try block closes it, the field
			// still points at the closed stream.
			this.writer = writer;
			OrgToPdfGeneratorConfig.CreateOrg autoGen = genCfg.getCreateOrg();
			if (autoGen != null) {
				OrgToPdfGeneratorConfig.Header header = autoGen.getHeader();
				if (header != null) {
					genHeader(header);
				}
				genAuto(autoGen);
			}			
		}
		return targetOrgFile;
	}

	private void genHeader(OrgToPdfGeneratorConfig.Header header) throws IOException {
		String itemId = header.getId();
		// A header id that is not in the repository aborts generation with a RuntimeException.
		boolean rec = header.isRecursive();
		Item item = this.repo.findItem(itemId);
		if (item != null) {
			genHeader(item,rec);
		} else {
			throw new RuntimeException(String.format("Cannot find org header item '%s'",itemId));
		}
	}
	
	/**
	 * Header items get no heading stars and are rendered at depth 0; with recursion, each
	 * descendant's content follows its parent's, depth-first.
	 */
	private void genHeader(Item item, boolean rec) throws IOException {
		String content = this.getContentInOrgFormat(item,0);
		writeln(content);
		if (rec) {
			for (Item child : item.getChilds()) {
				genHeader(child, rec);
			}
		}
	}

	private void genAuto(OrgToPdfGeneratorConfig.CreateOrg autoGen) throws IOException {
		// Every repository item is a candidate. For example, with levels 1,2 an item at level 3 is
		// not selected on its own, though a selected recursive parent still writes it as a child.
		for (Item item : this.repo.getAllItems()) {
			if (!autoGen.getLevels().contains(item.getLevel())) {
				continue;
			}
			if (!checkNamespace(item,autoGen)) {
				continue;
			}
			// The per-item config carries the recursive flag from the create-org settings into
			// generateTargetOrg.
			OrgExtractorConfig.ItemConfig itemCfg = new OrgExtractorConfig.ItemConfig();
			String id = item.getQid();
			id = DocUtil.normalizeId(id);
			itemCfg.setId(id);
			itemCfg.setRecursive(autoGen.isRecursive());
			itemCfg.setTitle(item.getTitle());
			// Selected items start at depth 1, which writes one star.
			generateTargetOrg(item, itemCfg, 1);
		}		
	}
	
	private boolean checkNamespace(Item item,OrgToPdfGeneratorConfig.CreateOrg autoGen) {
		String requiredNs = autoGen.getNamespace();
		return DocUtil.checkNamespace(item, requiredNs);
	}

	private void generateTargetOrg(Item item,OrgExtractorConfig.ItemConfig itemCfg,int depth) throws IOException {
		// Depth sets the number of stars: depth 1 writes "* Title" and depth 3 writes "*** Title";
		// depth 0 would write the bare title without the space.
		for (int i=0;i<depth;++i) {
			write("*");
		}
		if (depth>0) {
			write(" ");
		}
		String title = item.getTitle();
		this.writeln(title);
		String content = this.getContentInOrgFormat(item,depth);
		writeln(content);
		if (itemCfg.isRecursive()) {
			for (Item child : item.getChilds()) {
				generateTargetOrg(child, itemCfg, depth+1);
			}
		}		
	}
	
	private String getContentInOrgFormat(Item item, int depth) {
		String format = item.getFormat();
		// Only Org-mode items are rendered. Any other format logs a warning and yields an empty
		// string, so the heading is still written with an empty body line.
		if (format.equals(ItemFormat.orgMode)) {
			return replacer.getContent(item,depth,false);
		}
		LogUtil.warning(String.format("Target Org Generation: Cannot treat item %s in %s format",item.getId(),item.getFormat()));
		return "";
	}
	
	private void writeln(String s) throws IOException {
		write(s);
		write("\n");
	}
	
	private void write(String s) throws IOException {
		this.writer.write(s);
	}

	public void generatePdf(File targetOrg,OrgToPdfGeneratorConfig genCfg) throws IOException, InterruptedException {
		this.orgFile = targetOrg;
		this.pdfOut = genCfg.getPdfOut();
		this.initEl = genCfg.getInitEl();		
		// Defaults to emacs found on the search path, unless the emacs.bin setting is non-empty.
		String emacsProgramm = "emacs";
		String emacsProgrammEnv = EnvUtil.getEnv("emacs.bin",true);
		if (emacsProgrammEnv != null && emacsProgrammEnv.length() > 0) {
			emacsProgramm = emacsProgrammEnv;
		}
		String initElPath = CygwinUtil.cygpath(this.initEl.getAbsolutePath());
		emacsProgramm = CygwinUtil.cygpath(emacsProgramm);
		String orgFilePath = CygwinUtil.cygpath(this.orgFile.getAbsolutePath());
		// cmd is used only in the error message. The process starts from the separate argument
		// array, so a path containing spaces stays one argument.
		String cmd = String.format("%s --batch --load %s %s -f org-latex-export-to-pdf", emacsProgramm, initElPath, orgFilePath);
	    List<String> args = new ArrayList<String>();
	    args.add(emacsProgramm);
	    args.add("--batch");
	    args.add("--load");
	    args.add(initElPath);
	    // Emacs handles its options in order: the init file is loaded first, then the org file is
	    // visited, then the export function runs on that buffer.
	    args.add(orgFilePath);
	    args.add("-f");
	    args.add("org-latex-export-to-pdf");
	    
	    Process process = Runtime.getRuntime().exec(args.toArray(new String[args.size()]));		
		
		// Both output streams are drained on their own threads so the child cannot stall on a full
		// pipe buffer; shutdown lets each executor end once its reader finishes.
		StreamReader streamGobbler = new StreamReader(process.getInputStream(), System.out::println);    
		ExecutorService gobblerExecutor = Executors.newSingleThreadExecutor();
		gobblerExecutor.submit(streamGobbler);
		gobblerExecutor.shutdown();
		
		StreamReader streamGobblerErr = new StreamReader(process.getErrorStream(), System.err::println);    
		ExecutorService gobblerErrExecutor = Executors.newSingleThreadExecutor();
		gobblerErrExecutor.submit(streamGobblerErr);
		gobblerErrExecutor.shutdown();
		
		int exitCode = 0;
		// A non-zero exit throws RuntimeException naming the command; an interrupt is only
		// printed, and the method goes on to the copy step.
		try {
		    exitCode = process.waitFor();
		    process.exitValue();
		    if (exitCode != 0) {
		        throw new RuntimeException(String.format("Exit code of cmd '%s' was %d",cmd,exitCode));
		    }
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
		// The export writes the PDF beside the org file with the same base name; for example,
		// /tmp/org/target.org gives /tmp/org/target.pdf.
		File pdfFile = FileUtil.replaceExtension(this.orgFile, "pdf");
		// The parent folder of the PDF output is created if it is missing, so the copy has a
		// destination.
		this.baseDir = this.pdfOut.getAbsoluteFile().getParentFile();
		if (!baseDir.exists()) {
			FileUtil.createDir(baseDir);
		}			
		LogUtil.log(String.format("Copy file %s to %s",pdfFile.getAbsolutePath(),this.pdfOut.getAbsolutePath()));
		FileUtil.copyFile(pdfFile, pdfOut);
		LogUtil.log(String.format("Delete file %s",pdfFile.getAbsolutePath()));
		FileUtil.deleteFile(pdfFile);	    
	}

}
