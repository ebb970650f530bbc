/*
 * Declares a content item that has a view type and converts itself to JSON.
 */
package io.bluemoon.db.dto;

import android.support.v7.recyclerview.IViewType;

import org.json.JSONObject;

public interface Content extends IViewType {
	public JSONObject toJSONObject();
}
