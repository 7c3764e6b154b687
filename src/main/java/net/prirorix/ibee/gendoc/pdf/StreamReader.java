package net.prirorix.ibee.gendoc.pdf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.function.Consumer;

/**
 * Reads a stream of a started program line by line and hands each line to a consumer.
 */
public class StreamReader implements Runnable {

	private InputStream in;
	private Consumer<String> consumer;

	public StreamReader(InputStream in, Consumer<String> consumer) {
		this.in = in;
		this.consumer = consumer;
	}

	@Override
	public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String line;
			while ((line = reader.readLine()) != null) {
				consumer.accept(line);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
