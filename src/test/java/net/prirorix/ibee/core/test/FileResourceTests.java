/*
 * Checks that file resources carry bytes to and from disk. One test sets a resource's data, writes
 * it with BinaryFileResourceWriter, then reads the temp file back raw. The other writes a temp
 * file with FileWriter and loads it through BinaryFileResourceReader. Both compare against the
 * same 68-byte text and turn any exception into a test failure.
 */
package net.prirorix.ibee.core.test;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import net.prirorix.ibee.core.resource.FileResource;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.core.resource.reader.BinaryFileResourceReader;
import net.prirorix.ibee.core.resource.type.FileResourceType;
import net.prirorix.ibee.core.resource.writer.BinaryFileResourceWriter;
import net.prirorix.ibee.util.file.FileUtil;

import org.junit.Assert;
import org.junit.Test;

public class FileResourceTests {

	@Test
	public void testWriteResource() {
		try
		{
			FileResource resource = (FileResource) ResourceFactory.getInstance().createResource(
					FileResourceType.getInstance());
			
			BinaryFileResourceWriter writer = new BinaryFileResourceWriter(resource);
			
			// write content to resource
			StringBuffer buf = new StringBuffer();
			buf.append("This is a test file \n\n");
			buf.append("line 1: This is line 1\n");
			buf.append("line 2: This is line 2\n");
			resource.setData(buf.toString().getBytes());
			
			// write content to file
			File file = File.createTempFile("test", "bin");
			writer.writeContent(file.getAbsolutePath());
			
			// read file to check
			byte[] bytes = new byte[1000];
			try (InputStream in = FileUtil.openInputStream(file))	{
				// A single read into the 1000-byte buffer is assumed to return the whole 68-byte
				// file; count bounds the string so unused buffer bytes are ignored.
				int count = in.read(bytes);
				String resourceString = new String(bytes, 0, count);
				Assert.assertTrue(resourceString.equals(buf.toString()));
			}
			
		}
		catch (Exception e)	{
			Assert.fail(e.toString());
		}		
	}

	@Test
	public void testReadResource() {
		try
		{
			FileResource resource = (FileResource) ResourceFactory.getInstance().createResource(
					FileResourceType.getInstance());
			// write content to file
			File file = File.createTempFile("test", "bin");
			FileWriter writer = new FileWriter(file);
			
			// build test content
			StringBuffer buf = new StringBuffer();
			buf.append("This is a test file \n\n");
			buf.append("line 1: This is line 1\n");
			buf.append("line 2: This is line 2\n");
			writer.write(buf.toString());
			// Closing flushes the text to disk before the reader opens the file.
			writer.close();
			
			// read file into resource
			BinaryFileResourceReader reader = new BinaryFileResourceReader(
					resource);
			reader.readContent(file.getAbsolutePath());

			// The text is ASCII, so encoding and decoding with the platform default charset give
			// back the same string.
			String resourceString = new String(resource.getData());
			Assert.assertTrue(resourceString.equals(buf.toString()));

		}
		catch (Exception e)	{
			Assert.fail(e.toString());
		}
	}

}
