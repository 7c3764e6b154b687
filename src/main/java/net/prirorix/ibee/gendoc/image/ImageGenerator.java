/*
 * Converts diagram source files found under the configured image folder into image files by
 * running an external tool once per source file and output type. generate goes through the
 * configured input types in order. Files ending in "odg" are handed to LibreOffice in headless
 * convert mode, and files ending in "drawio" go to the draw.io exporter. Each executable comes
 * from the environment key "<tool>.bin", or else a per-platform default. Each command is logged,
 * its output streams are echoed on background threads, and a non-zero exit code throws a
 * RuntimeException.
 */
package net.prirorix.ibee.gendoc.image;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.prirorix.ibee.gendoc.LogUtil;
import net.prirorix.ibee.gendoc.pdf.StreamReader;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.system.EnvUtil;
import net.prirorix.ibee.util.system.SystemUtil;

public class ImageGenerator {

	Writer writer;
	/**
	 * Set by generate and read by every private helper, so generate must run before any of them.
	 */
	ImageGeneratorConfig genCfg;

	public void generate(ImageGeneratorConfig genCfg) throws IOException, InterruptedException {
		this.genCfg = genCfg;
		for(String inputType : genCfg.getInputTypes()) {
			if(inputType.equalsIgnoreCase("odg")) {
				this.generateOdgImages();
			} else if(inputType.equalsIgnoreCase("drawio")) {
				this.generateDrawIoImages();			
			} else {
				// An unknown type throws only when it is reached, so the types listed before it
				// have already produced their images.
				throw new RuntimeException(String.format("Invalid image generation input type %s", inputType));
			}			
		}
	}

	
	private void generateOdgImages() throws IOException {
		// The extension is compared case-insensitively, so "A.ODG" is picked up as well.
		List<File> drawIoFiles = FileUtil.findFiles(genCfg.getImgFolder(), true, file -> "odg".equalsIgnoreCase(FileUtil.getExtension(file)));
		for (File drawIoFile : drawIoFiles) {
			generateOdgImage(drawIoFile);
		}
	}
	
	private void generateDrawIoImages() throws IOException {
		List<File> drawIoFiles = FileUtil.findFiles(genCfg.getImgFolder(), true, file -> "drawio".equalsIgnoreCase(FileUtil.getExtension(file)));
		for (File drawIoFile : drawIoFiles) {
			generateDrawIoImage(drawIoFile);
		}
	}

	private void generateDrawIoImage(File drawIoFile) throws IOException {
		for(String outType : genCfg.getOutputTypes()) {
			// Each output type gets its own path beside the source, built by swapping the
			// extension.
			File outputFile = FileUtil.replaceExtension(drawIoFile, outType);
			List<String> args = new ArrayList<String>();
			args.add(this.getDrawIoExecutable());
			args.add("--export");
			args.add("--format");
			args.add(outType);
			args.add("--output");
			args.add(outputFile.getAbsolutePath());
			args.add(drawIoFile.getAbsoluteFile().toString());
			args.add("--crop");
			args.add("--disable-gpu");
			args.add("--headless");
			args.add("--no-sandbox");
			this.executeCommand(args);
		}
	}

	private void generateOdgImage(File odgFile) throws IOException {
		for(String outType : genCfg.getOutputTypes()) {
			// LibreOffice is given only a directory and names the output file itself; here that
			// directory is the source file's own folder.
			File outputDir = odgFile.getParentFile();
			List<String> args = new ArrayList<String>();
			args.add(this.getLibreOfficexecutable());
			args.add("--headless");
			args.add("--convert-to");
			args.add(outType);
			args.add("--outdir");
			args.add(String.valueOf(outputDir));
			args.add(odgFile.getAbsoluteFile().toString());
			this.executeCommand(args);
		}
	}
	
	private String getDrawIoExecutable() {
		String defValue = SystemUtil.isWindows() ? "draw.io.exe" : "drawio";
		return this.getBinPath("drawio", defValue);
	}

	private String getLibreOfficexecutable() {
		String defValue = SystemUtil.isWindows() ? "soffice.exe" : "libreoffice";
		return this.getBinPath("libreoffice", defValue);
	}

	private String getBinPath(String item,String defPath) {
		String path = defPath;
		String envPath = EnvUtil.getEnv(item + ".bin", true);
		// An empty value is treated like an unset one, so the platform default is kept.
		if(envPath != null && envPath.length() > 0) {
			path = envPath;
		}
		return path;
	}
	
	private void executeCommand(List<String> args) throws IOException {		
		
		// The joined string is only for the log and the error message; the command itself runs
		// from the argument array, so no shell splits or quotes it.
		String cmdString = String.join(" ", args);
		LogUtil.log("Execute cmd: " + cmdString);
		
		Process process = Runtime.getRuntime().exec(args.toArray(new String[args.size()]));
		
		// Both streams are drained on their own threads while the main thread waits, so the child
		// process is not left blocked on a full pipe; shutdown lets each thread end once its
		// reader finishes.
		StreamReader streamGobbler = new StreamReader(process.getInputStream(), System.out::println);
		ExecutorService outExecutor = Executors.newSingleThreadExecutor();
		outExecutor.submit(streamGobbler);
		outExecutor.shutdown();
		
		StreamReader streamGobblerErr = new StreamReader(process.getErrorStream(), System.err::println);
		ExecutorService errExecutor = Executors.newSingleThreadExecutor();
		errExecutor.submit(streamGobblerErr);
		errExecutor.shutdown();
		
		int exitCode=0;

		try {
			// Blocks until the tool exits. If the wait is interrupted, the stack trace is printed
			// and the method returns normally without checking the exit code.
			exitCode = process.waitFor();
			process.exitValue();
			if(exitCode != 0) {
				throw new RuntimeException(String.format("Exit code of cmd '%s' was %d", cmdString, exitCode));
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
