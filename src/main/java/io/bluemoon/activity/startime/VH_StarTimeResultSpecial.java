/*
 * A result row holder that also looks up two flag images for special rows, in addition to the
 * views and binding it inherits.
 */
package io.bluemoon.activity.startime;

import android.view.View;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

public class VH_StarTimeResultSpecial extends VH_StarTimeResult {

    ImageView ivMyFlag;
    ImageView ivFirstOrLastFlag;

    public VH_StarTimeResultSpecial(View v) {
        super(v);
        ivMyFlag = (ImageView) v.findViewById(R.id.ivMyFlag);
        ivFirstOrLastFlag = (ImageView) v.findViewById(R.id.ivFirstOrLastFlag);
    }
}
