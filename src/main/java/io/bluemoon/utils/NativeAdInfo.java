/*
 * Eagerly created singleton holding one mutable list of native ad entries; getList returns that
 * live list, so all callers share changes until clearList empties it.
 */
package io.bluemoon.utils;

import io.bluemoon.helper.IMNativeAdHelper;

import java.util.ArrayList;

public class NativeAdInfo {
	private static NativeAdInfo ourInstance = new NativeAdInfo();

	public static NativeAdInfo getInstance() {
		return ourInstance;
	}

	private NativeAdInfo() {}
	private ArrayList<IMNativeAdHelper.IMNativeAdDTO> list = new ArrayList<>();

	public ArrayList<IMNativeAdHelper.IMNativeAdDTO> getList(){return this.list;}
	public void clearList(){ this.list.clear(); }
}
