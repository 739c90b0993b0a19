/*
 * A single-method contract for reporting whether something is currently running.
 */
package com.norromex.show;

public interface IRunningState 
{
	public boolean isRunning();
}
