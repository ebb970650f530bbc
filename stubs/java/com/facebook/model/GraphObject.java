// Stand-in for the Facebook SDK 3 GraphObject (not served; not rebuilt): an object that a graph Request answers with.
package com.facebook.model;

public interface GraphObject {

	Object getProperty(String propertyName);
}
