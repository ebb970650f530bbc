/*
 * Spinner adapter for an image's more menu whose items are string resource ids. The closed spinner
 * always shows just a more icon. Each drop-down row is inflated by item type: a categorizer row
 * with the user's profile picture and name, a re-categorization row with the current category as
 * subtext, and plain text rows for the rest. setCategorizer and setCurrCategorization supply the
 * data those two rows read each time they are built.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.ArtistImageDTO;
import io.bluemoon.utils.LocalUtil;

import java.util.ArrayList;
import java.util.List;

//스피너 어댑터
public class AdapSpImageButtonMore extends BaseAdapter {
    
    ArtistImageDTO categorizer;
    String currCategorization;
    
    LayoutInflater inflater;
    /**
     * String resource ids in menu order: with control buttons this is categorizer,
     * re-categorization, share, report; otherwise share alone.
     */
    List<Integer> data;
    FragmentActivity activity;
    
    /**
     * 
     * @param activity
     * @param withCtrlButtons 분류자, 재분류, 신고 항목을 보여줄 것인가
     */
    public AdapSpImageButtonMore(FragmentActivity activity, boolean withCtrlButtons) {
        this.activity = activity;
        this.data = new ArrayList<Integer>();
        
        if(withCtrlButtons) {
            data.add(R.string.categorizer);
            data.add(R.string.reCategorization);
        }
        
        data.add(R.string.share);
        
        if(withCtrlButtons) {
            data.add(R.string.report);
        }
        
        
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Integer getItem(int position) {
        return data.get(position);
    }

    /**
     * The resource id doubles as the item id, so callers can switch on it directly.
     */
    @Override
    public long getItemId(int position) {
        return data.get(position);
    }
    
    @Override
    public int getCount() {
        return data.size();
    }
    
    public void setCategorizer(ArtistImageDTO categorizer) {
        this.categorizer = categorizer;
    }
    
    public void setCurrCategorization(String currCategorization) {
        this.currCategorization = currCategorization;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        // The icon is set only on first inflation, since a recycled view already carries it.
        // Position is ignored because every item looks the same while the spinner is closed.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.listitem_sp_default, parent, false);
            
            ImageView ivMore = (ImageView) convertView.findViewById(R.id.ivMore);
            ivMore.setImageResource(R.drawable.icon_more_gray_v);
        }
        
        return convertView;
    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        // Drop-down rows are inflated anew on each call rather than recycled, because the three
        // row types use different layouts.
        Integer strId = data.get(position);
        
        View view;
        if(strId==R.string.categorizer) {
            view = inflater.inflate(R.layout.listitem_sp_categorizer, parent, false);
            
            // Without a categorizer or its name, the row is still returned but hidden with GONE,
            // so the item count and positions stay unchanged.
            if(categorizer==null || categorizer.categorizerName == null) {
                view.setVisibility(View.GONE);
            } else {
                //유저의 프로필 이미지를 그려준다.
                ImageView ivUser = (ImageView) view.findViewById(R.id.ivUser);

                // The stored profile path is expanded to the medium-size full path before
                // Universal Image Loader draws it with circular profile options.
                String pfUrl = LocalUtil.getFullProfileImgPath(categorizer.categorizerPfUrl, LocalUtil.Size.Medium);
                ImageLoader.getInstance().displayImage(
                        pfUrl, ivUser, AUIL_Options.getUserProfileCircleOptions());

                TextView tvUserID = (TextView) view.findViewById(R.id.tvUserID);
                tvUserID.setText(categorizer.categorizerName);
            }
        } else if(strId==R.string.reCategorization) {
            view = inflater.inflate(R.layout.listitem_sp_text_with_subtext_dropdown, parent, false);
            
            TextView tvText = (TextView) view.findViewById(R.id.tvText);
            tvText.setText(strId);
            
            TextView tvSubText = (TextView) view.findViewById(R.id.tvSubText);
            // A null current category hides the subtext, leaving only the item label.
            if(currCategorization != null) {
                String currCate = activity.getString(R.string.currCategorization_html, currCategorization);
                tvSubText.setText(Html.fromHtml(currCate));
            } else {
                tvSubText.setVisibility(View.GONE);
            }
        } else {
            view = inflater.inflate(R.layout.listitem_sp_default_dropdown, parent, false);
            
            TextView tvText = (TextView) view.findViewById(R.id.tvText);
            tvText.setText(strId);
        }
        
        return view;
    }
}
