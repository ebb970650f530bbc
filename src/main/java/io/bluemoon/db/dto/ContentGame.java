/*
 * Base content type holding a kind string. It returns null JSON and view type 0.
 */
package io.bluemoon.db.dto;

import org.json.JSONObject;

public class ContentGame implements Content {
    public String kind;

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
