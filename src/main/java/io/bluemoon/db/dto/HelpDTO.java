/*
 * Holds one help entry, parsed from JSON with its body contents filled in by JSonMessageUtil.
 */
package io.bluemoon.db.dto;

import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.StringUtil;

import org.json.JSONObject;

public class HelpDTO extends ContentBaseDTO {

	public String title;
	public int type;
	
	public String uid;
	
	public HelpDTO(int type, int helpCode) {
		super();
		this.type = type;
		// uid joins the type and help code, e.g. type 3 and code 12 give "3_12".
		uid = type+"_"+helpCode;
	}

    public static HelpDTO parse(JSONObject json){
        // A missing key or any error while parsing the contents makes parse return null instead of
        // a partial entry.
        try {
        	String title = json.getString("title");
        	String contents = json.getString("content");
        	int type = json.getInt("type");
        	int helpCode = json.getInt("helpCode");
        	
        	HelpDTO dto = new HelpDTO(type, helpCode);
        	if(!StringUtil.isEmpty(title)) dto.title = title;
        	JSonMessageUtil.parseContentsFromJson(dto, contents);
        	return dto;
        } catch (Exception e) {
        	return null;
        }
    }
}
