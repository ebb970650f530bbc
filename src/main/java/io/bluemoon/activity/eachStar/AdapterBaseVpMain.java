/*
 * Builds the pager behind the each-star screen: three timeline tabs (news, popular, star SNS) in a
 * fixed order, one custom tab view per tab, and one fragment per page. The constructor fills
 * arrTabType first and then inflates a tab view for each entry. That keeps arrTabViews and
 * arrTabType on the same indices, and getCount follows the view list. Timeline fragments are
 * cached per POST_FILTER in mpTimeLine, so later getItem calls for the same filter return the same
 * instance.
 */
package io.bluemoon.activity.eachStar;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.CustomTabPagerAdapter;
import com.astuetz.DimUtil;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FragmentBase;
import io.bluemoon.values.POST_FILTER;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterBaseVpMain extends CustomTabPagerAdapter {

    public HashMap<POST_FILTER , Fm_EachStarBoard> mpTimeLine = new HashMap<>();
    /**
     * Returns -1 for a type that was never added, for example Content, which initTabTypeOrder
     * leaves out.
     */
    public int getTabTypePosition (TabType type){
        return arrTabType.indexOf(type);
    }
    ArrayList<View> arrTabViews = new ArrayList<>();
    ArrayList<TabType> arrTabType = new ArrayList<>();
    LayoutInflater inflater;
    EachStarBaseActivity activity;
    final int paddingLeft = 24, paddingReft = 12;

    public AdapterBaseVpMain(EachStarBaseActivity ac) {
        super(ac.getSupportFragmentManager());
        activity = ac;
        inflater = LayoutInflater.from(ac);
        // Order matters: initTabViews walks arrTabType, so calling it first would leave zero tab
        // views and a count of zero.
        initTabTypeOrder();
        initTabViews();
    }

    private void initTabTypeOrder() {
        arrTabType.add(TabType.TimeLine_News);
        arrTabType.add(TabType.TimeLine_Popular);
        arrTabType.add(TabType.TimeLine_StarSNS);
    }
    private void initTabViews() {
        for (TabType type : arrTabType) {
            arrTabViews.add(getTabView(type));
        }
    }

    @Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and re-instantiate every page on each
		// notifyDataSetChanged instead of keeping the current fragments.
		return POSITION_NONE;
	}

    @Override
    public View getCustomTab(int position) {
        return arrTabViews.get(position);
    }
    @SuppressLint("InflateParams")
	private View getTabView(TabType tt) {
        View view;
        if(tt == TabType.Content){
            view = inflater.inflate(R.layout.listitem__tab_eachstar_contents, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams((int) DimUtil.getPxByDp(activity, 70), LinearLayout.LayoutParams.MATCH_PARENT));
            ImageView iv = (ImageView) view.findViewById(R.id.ivIcon);
            iv.setImageResource(tt.getIconId());
        }else {
            view = inflater.inflate(R.layout.listitem__tab_eachstar, null, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            view.findViewById(R.id.vIcon).setBackgroundResource(tt.getIconId());
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(tt.getStringId());
        }

        return view;
    }

    @Override
    public int getCount() {
        // Both lists are filled in the same loop, so this equals arrTabType's size, which is 3
        // here.
        return arrTabViews.size();
    }

    public TabType getTabType(int position) {
        return arrTabType.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        FragmentBase fm = null;
        TabType tabType = getTabType(position);

        switch (tabType) {
        case Content:
            fm = new Fm_Content();
            break;
        case TimeLine_News:
            fm = getTimeLineFm(POST_FILTER.ALL);
            break;
        case TimeLine_Popular:
            fm = getTimeLineFm(POST_FILTER.SCORE);
            break;
        case TimeLine_StarSNS:
            fm = getTimeLineFm(POST_FILTER.STAR_SNS);
            break;
        // Any type without its own case falls back to the ALL timeline fragment.
        default:
            fm = getTimeLineFm(POST_FILTER.ALL);
            break;
        }
        return fm;
    }

    /**
     * Creates a fragment only on the first request for a filter. For example, the first SCORE call
     * builds and stores one, and later SCORE calls get that same object, so state held in the
     * fragment survives repeated getItem calls.
     */
    public Fm_EachStarBoard getTimeLineFm(POST_FILTER filterPrm) {

        Fm_EachStarBoard currFm = mpTimeLine.get(filterPrm);

        if (currFm == null) {
            currFm = Fm_EachStarBoard.newInstance(filterPrm);
            mpTimeLine.put(filterPrm, currFm);
        }

        return currFm;
    }

}
