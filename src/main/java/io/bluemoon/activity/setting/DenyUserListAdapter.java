/*
 * Backs the blocked-user list of Fm_Deny_User_List, with one row per entry holding the user's name
 * and a delete button. Deleting asks for confirmation, removes the user from the database and from
 * the in-memory list, then either refreshes the rows or, once the list is empty, hides the list
 * view and shows the fragment's empty text.
 */
package io.bluemoon.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.DenyUserDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DenyUserListAdapter extends BaseAdapter {
	/**
	 * Holds the same ArrayList passed to the constructor, so removals here are seen by anyone else
	 * holding it.
	 */
	public List<DenyUserDTO> list;
	private FragmentActivity activity;
	private Fm_Deny_User_List fm;

	public DenyUserListAdapter(Fm_Deny_User_List fm, ArrayList<DenyUserDTO> arrayList) {
		activity = fm.getActivity();
		this.fm = fm;
		this.list = arrayList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they shift after a deletion.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_deny_user, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.tvUserID = (TextView)convertView.findViewById(R.id.tvUserID);
			viewHolder.butDelete = (Button)convertView.findViewById(R.id.butDelete);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final DenyUserDTO denyUserDTO = list.get(position);

		// Rows with a null entry keep whatever the recycled view last showed.
		if (viewHolder != null && denyUserDTO != null) {
			viewHolder.tvUserID.setText(denyUserDTO.name);
			// The listener is replaced on every bind so a recycled row deletes the user it now
			// shows.
			viewHolder.butDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					DialogUtil.getInstance().showYesNoDialog(activity, 0, R.string.deleteConfirm, false,
						new Fm_Dlg_Default.DlgYesNoListener() {

							@Override
							public void OnClick_Yes(Fm_Dlg_Default dlg)
							{
								DBHandler.getInstance().deleteDenyUser(denyUserDTO.userIndex);

								// List.remove(Object) removes the first element equal to this DTO.
								list.remove(denyUserDTO);
								// When the last user is removed, the fragment's list is hidden and
								// its empty text is shown in place of a refresh.
								if (list.size() == 0) {
									fm.lvDenyUserList.setVisibility(View.GONE);
									fm.tvEmpty.setVisibility(View.VISIBLE);
								} else {
									notifyDataSetChanged();
								}

							}

							@Override
							public void OnClick_No(Fm_Dlg_Default dlg)
							{
							}
						});
				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tvUserID;
		Button butDelete;
	}
}
