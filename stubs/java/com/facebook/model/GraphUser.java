// Stand-in for the Facebook SDK 3 GraphUser (not served; not rebuilt): the user that the "me" request answers with.
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getName();
}
