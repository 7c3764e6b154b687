/*
 * Writes one configured repository item to a single output file, with its references resolved into
 * the configured target format, then copies the configured directories. generate must run first,
 * because it sets the base directory, target format and config that the private helpers read. A
 * relative output file name is resolved against the output directory.
 */
package net.prirorix.ibee.gendoc.out.write;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;

import net.prirorix.ibee.gendoc.Item;
import net.prirorix.ibee.gendoc.ItemFormat;
import net.prirorix.ibee.gendoc.ItemFormatConverter;
import net.prirorix.ibee.gendoc.ItemReplacer;
import net.prirorix.ibee.gendoc.ItemRepo;
import net.prirorix.ibee.gendoc.LogUtil;
import net.prirorix.ibee.gendoc.common.DirReplication;
import net.prirorix.ibee.gendoc.common.Replication;
import net.prirorix.ibee.util.file.FileUtil;

public class ItemWriter {
	private ItemRepo repo;
	private File baseDir;
	private ItemFormatConverter formatConverter = new ItemFormatConverter();
	String targetFormat;
	private ItemWriterConfig genCfg;
	
	public ItemWriter(ItemRepo repo) {
		this.repo = repo;		
	}
	
	public void generate(ItemWriterConfig genCfg) throws IOException {
		this.genCfg = genCfg;
		
		baseDir = genCfg.getOutDir();
		if (!baseDir.exists()) {
			FileUtil.createDir(baseDir);
		}
		
		targetFormat = ItemFormat.fromString(genCfg.getFormat());
		
		// Only one item config is handled; when there is none, no item file is written but
		// directory replication still runs.
		ItemWriterConfig.ItemConfig itemCfg = genCfg.getItemConfigs();
		if (itemCfg != null) {
			String id = itemCfg.getId();
			this.repo.printIds();
			Item item = this.repo.findItem(id);
			if (item == null) {
				// An unknown id aborts the run before the output file is opened.
				throw new RuntimeException("HTML GEN: No Item ID='" + id + "' found.");
			}
			String filename = genCfg.getFile();
			File outFile = new File(filename);
			// A relative name such as doc.html becomes outDir/doc.html; an absolute path is used
			// as given.
			if (!outFile.isAbsolute()) {
				outFile = new File(this.baseDir,outFile.getPath());
			}
			try (BufferedWriter writer = FileUtil.openWriter(outFile,Charset.defaultCharset())) {
				generate(item,itemCfg,1,writer);
			}			
		}
		replicateFiles();		
	}
	
	/**
	 * Writes the item's whole resolved content followed by a single newline.
	 */
	private void generate(Item item,ItemWriterConfig.ItemConfig cfg,int depth,Writer writer) throws IOException {
		String content = getItemContent(item);
		
		writeln(content,writer);
	}
	
	private String getContentInTargetFormat(String content,String format) {
		return this.formatConverter.getContentInTargetFormat(content, format, this.targetFormat);
	}
	
	private String getItemContent(Item item) {
		ItemReplacer replacer = new ItemReplacer(repo,targetFormat);
		replacer.setResolve(true);
		// A fresh replacer with resolving switched on is built for each call, using the target
		// format chosen in generate.
		return replacer.getContent(item,0,true);
	}
	
	private void replicateFiles() throws IOException {
		// Only DirReplication entries are acted on; other Replication kinds are passed over.
		for (Replication repl : this.genCfg.getReplications()) {
			if (repl instanceof DirReplication) {
				DirReplication dirRepl = (DirReplication) repl;
				replicateDir(dirRepl.getFrom(), dirRepl.getTo());
			}
		}		
	}
	
	private void replicateDir(File from,File to) throws IOException {
		// A failed copy is only logged, not thrown, so generation still completes.
		if (FileUtil.copyFileOrDir(from.getAbsolutePath(), to.getAbsolutePath())) {
			LogUtil.log(String.format("Copy %s to %s",from.getAbsolutePath(),to.getAbsolutePath()));
		} else {
			LogUtil.log(String.format("Error: Copy %s to %s",from.getAbsolutePath(),to.getAbsolutePath()));
		}		
	}
	
	
	
	private void writeln(String s,Writer writer) throws IOException {
		write(s + "\n",writer);
	}
	
	private void write(String s,Writer writer) throws IOException {
		writer.append(s);
	}
	
}
