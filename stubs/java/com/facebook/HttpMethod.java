// Stand-in for the Facebook SDK 3 HttpMethod (not served; not rebuilt): the method of a graph Request.
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
