/*
 * Runs as a thread that reads an input stream in the given charset and forwards its text to an
 * ILogHandler at a set level, which defaults to INFO. The handler must be set before start(),
 * since run() uses it for both the text and any read error.
 */
package net.prirorix.ibee.core.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogLevel;

public class StreamReader extends Thread {

	private BufferedReader in;
	private ILogHandler handler;
	private LogLevel logLevel = LogLevel.INFO;

	public void setHandler(ILogHandler handler) {
		this.handler = handler;
	}

	public void setLogLevel(LogLevel level) {
		this.logLevel = level;
	}

	public StreamReader(InputStream in, String encoding) {
		this(in,Charset.forName(encoding));
	}
	
	public StreamReader(InputStream in, Charset encoding) {
		this.in = new BufferedReader(new InputStreamReader(in,encoding));
	}

	@Override
	public void run() {
		try {
			String s;
			StringBuilder msg = new StringBuilder();
			while ((s = in.readLine()) != null) {
				if(msg.length() > 0) {
					msg.append("\n");
				}
				msg.append(s);
				// ready() turns false once the buffered burst is used up; for example three lines
				// available at once reach the handler as one message "a\nb\nc", and the builder
				// then starts empty again.
				if(!in.ready()) {
					handler.log(msg.toString(), this.logLevel);
					msg = new StringBuilder();
				}
			}
		} catch (IOException e) {
			handler.log(e);
		}
	}
}
