/*
 * Holds one recommendation item: a yes-button string resource ID, a styled description and a
 * listener for its yes and no buttons. It reports view type 22.
 */
package io.bluemoon.db.dto;

import android.support.v7.recyclerview.IViewType;
import android.text.Spanned;

public class RecommendFeatureDTO implements IViewType {
    public int butYseOfstrID;   //yes button string resource ID
    public Spanned descText;

    public RecommendFeatureListener recommendFeatureListener;

    public interface RecommendFeatureListener {
        void onYesClick();
        void onNoClick();
    }


    @Override
    public int getViewType() {
        return 22;
    }
}
