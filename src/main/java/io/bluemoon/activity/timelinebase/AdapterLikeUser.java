/*
 * Binds users who liked an item into list rows for Fm_LikeUserList and asks that fragment for the
 * next page as the user scrolls near the end. Rows are recycled through a ViewHolder stored in the
 * view's tag, and each bind sets the avatar, name and time since liking; tapping the avatar opens
 * that user's page with the fragment's artistID.
 */
package io.bluemoon.activity.timelinebase;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.activity.userpage.UserPageBaseActivity;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.LikeUserDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.LocalUtil.Size;

public class AdapterLikeUser extends ArrayAdapter<LikeUserDTO> {


	private ImageLoader imageLoader = ImageLoader.getInstance();


	private Fm_LikeUserList fm;
	private FragmentActivity activity;

	public AdapterLikeUser(FragmentActivity activity, Fm_LikeUserList fm) {
		super(activity, 0);
		this.fm = fm;
		this.activity = activity;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Prefetch happens once the row is within the last ten: with 30 items, positions 21 to 29
		// call getData, as long as the bundle allows another request.
		if (position > getCount() - 10 && fm.requestBundle.isCanGetData()) {
			fm.getData();
		}
		
		ViewHolder viewHolder;
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_message_like_user, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivUser = (ImageView) convertView.findViewById(R.id.ivUser);
			viewHolder.tvUserID = (TextView) convertView.findViewById(R.id.tvUserID);
			viewHolder.tvRegistTime = (TextView) convertView.findViewById(R.id.tvRegistTime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final LikeUserDTO dto = getItem(position);

		if (viewHolder != null && dto != null) {

			// The empty-profile image is set first so a recycled row doesn't show the previous
			// user's picture while the new one loads, or when this user has no image.
			viewHolder.ivUser.setImageResource(R.drawable.icon_profile_img_empty);

			viewHolder.ivUser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener captures this row's dto, so a recycled view opens the user
					// bound last, not the one shown before.
					UserPageBaseActivity.startUserPage(activity, dto.userIndex, dto.imgUrl, dto.name, false, fm.artistID);
				}
			});

			String upImgUrl = dto.imgUrl;
			if (upImgUrl != null) {
				String url = LocalUtil.getFullProfileImgPath(upImgUrl, Size.Medium);
				imageLoader.displayImage(url, viewHolder.ivUser, AUIL_Options.getUserProfileCircleOptions());
			}

			viewHolder.tvUserID.setText(dto.name);

			String regTime = dto.regDate;
			regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, activity);
			// Time text is only written when the conversion returns a value.
			if (regTime != null) {
				viewHolder.tvRegistTime.setText(regTime);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView ivUser;
		TextView tvUserID;
		TextView tvRegistTime;
	}

}
