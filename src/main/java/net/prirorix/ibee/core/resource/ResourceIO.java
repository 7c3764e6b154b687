/*
 * Declares the I/O steps for a resource: open, read, write and close. Each step can fail with
 * `IOException`.
 */
package net.prirorix.ibee.core.resource;

import java.io.IOException;

/**
 * reads / writes a resource 
 */
public interface ResourceIO {
	
	void open() throws IOException;
	
	void read() throws IOException;
	
	void write() throws IOException;
	
	void close() throws IOException;
	
}
