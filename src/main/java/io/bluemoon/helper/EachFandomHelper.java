/*
 * Builds this app's fandom info record from a fixed id and the starName string resource.
 */
package io.bluemoon.helper;

import android.content.Context;

import com.daltator.fxFandom.R;

import io.bluemoon.db.dto.FandomInfoBaseDTO;

public class EachFandomHelper {
	
	public static FandomInfoBaseDTO getFandomInfoBaseDTO(Context context) {
		return new FandomInfoBaseDTO("179917", context.getString(R.string.starName), false);
	}

}
