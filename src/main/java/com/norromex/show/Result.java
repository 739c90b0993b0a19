/*
 * A plain holder for a response's code, message and array of string maps.
 */
package com.norromex.show;

import java.util.Map;

class Result 
{
	public String code;
	public String msg;
	public java.util.Map<String, String>[] list;
}
