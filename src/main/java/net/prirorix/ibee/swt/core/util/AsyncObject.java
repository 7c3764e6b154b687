package net.prirorix.ibee.swt.core.util;

// holds the result of a cross thread call, or the exception it raised
public class AsyncObject<T> {
	public T result;
	public Exception exception;
}
