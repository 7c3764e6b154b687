/*
 * Holds one FileResource and, while holding a lock on that resource, writes its data to a file,
 * taking an empty byte array whenever the data is null.
 */
package net.prirorix.ibee.core.resource.writer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.prirorix.ibee.core.resource.FileResource;

public class BinaryFileResourceWriter {

	private FileResource resource;

	public BinaryFileResourceWriter(FileResource resource) {
		this.resource = resource;
	}

	public void writeContent(String filePath) throws IOException {
		synchronized (resource) {
			byte[] content = resource.getData();
			if (content == null) {
				content = new byte[] {};
			}
			Files.write(Paths.get(filePath), content);
		}
	}
}
