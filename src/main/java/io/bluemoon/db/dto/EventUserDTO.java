/*
 * Holds one user entry for an event item, built from a JSON object by parse. Numeric fields
 * default to 0 when absent, and text fields stay null unless the JSON gives a non-empty value.
 */
package io.bluemoon.db.dto;

import io.bluemoon.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUserDTO {

    public int type;

    public int itemID;

    public int userID;

    public String imgUrl;

    public String name;

    public String realName;

    public String cellPhone;

    public String birthDay;

    public String regTime;

    /**
     * Although it declares JSONException, every read uses an opt getter, so a missing key falls
     * back to 0 or an empty string instead of failing.
     */
    public static EventUserDTO parse(JSONObject json_data) throws JSONException {
        int type = json_data.optInt("type");
        int itemID = json_data.optInt("itemID");
        int userID = json_data.optInt("userID");
        String imgUrl = json_data.optString("imgUrl");
        String name = json_data.optString("name");
        String realName = json_data.optString("realName");
        String cellPhone = json_data.optString("cellPhone");
        String birthDay = json_data.optString("birthDay");
        String regTime = json_data.optString("regTime");

        EventUserDTO _return = new EventUserDTO();
        _return.type = type;
        _return.itemID = itemID;
        _return.userID = userID;

        // Strings that StringUtil.isEmpty rejects are not assigned, so an empty value in the JSON
        // leaves the field null rather than empty.
        if (!StringUtil.isEmpty(imgUrl)) _return.imgUrl = imgUrl;
        if (!StringUtil.isEmpty(name)) _return.name = name;
        if (!StringUtil.isEmpty(realName)) _return.realName = realName;
        if (!StringUtil.isEmpty(cellPhone)) _return.cellPhone = cellPhone;
        if (!StringUtil.isEmpty(birthDay)) _return.birthDay = birthDay;
        if (!StringUtil.isEmpty(regTime)) _return.regTime = regTime;

        return _return;
    }

    @Override
    public String toString() {
        return "EventUserDTO{" +
                "type=" + type +
                ", itemID=" + itemID +
                ", userID=" + userID +
                ", imgUrl='" + imgUrl + '\'' +
                ", realName='" + realName + '\'' +
                ", cellPhone='" + cellPhone + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", regTime='" + regTime + '\'' +
                '}';
    }
}
