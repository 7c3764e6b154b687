/*
 * Reads a whole file into one FileResource as its byte content.
 */
package net.prirorix.ibee.core.resource.reader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.prirorix.ibee.core.resource.FileResource;

public class BinaryFileResourceReader {

	private FileResource resource;

	public BinaryFileResourceReader(FileResource resource) {
		this.resource = resource;
	}

	/**
	 * The whole file is read first; on an IOException nothing is stored and the resource keeps its
	 * data.
	 */
	public void readContent(String filePath) throws IOException {
		byte[] content = Files.readAllBytes(Paths.get(filePath));
		// Only the setData call runs under the resource's monitor.
		synchronized (resource) {
			resource.setData(content);
		}
	}
}
