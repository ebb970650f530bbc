// Stand-in for com.igaworks.gson.Gson (IGAWorks' repackaged Gson): hands on to the served com.google.gson.Gson.
package com.igaworks.gson;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
