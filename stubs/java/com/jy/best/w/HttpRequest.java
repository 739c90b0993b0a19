// Stand-in for the JY ad SDK's running request (com.jy.best.w.HttpRequest): the members WeakRequest asks.
package com.jy.best.w;

public interface HttpRequest {
	public boolean abort();

	public boolean isDone();

	public boolean isCancelled();
}
