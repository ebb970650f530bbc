/*
 * Feeds an expandable FAQ list in which each group is a question string resource and its single
 * child is the matching answer. Answer text may embed "[iv:name]" tags, which setAnswerViews
 * splits into alternating text and drawable views. The final answer instead gets a "press here"
 * link that, for a logged-in user, runs account withdrawal: confirm dialog, progress dialog,
 * network request, then removal of local data and sign-in sessions on success or a network toast
 * otherwise.
 */
package io.bluemoon.activity.setting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.activity.login.LoginState;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.facebook.Session;

import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.ClickSpan;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.ViewUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class AdapterFaq extends BaseExpandableListAdapter {
	private SettingBaseActivity activity;
	LayoutInflater inflater;
	/**
	 * arrQ and arrA are parallel: index i holds a question and its answer, so entries must be
	 * added to both at the same position.
	 */
	private int[] arrQ;
	private int[] arrA;

	public AdapterFaq(SettingBaseActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		this.arrQ = new int[] { R.string.faq_q01, R.string.faq_q02, R.string.faq_q03, R.string.faq_q04,
				R.string.faq_q05, R.string.faq_q06, R.string.faq_q07, R.string.faq_q08, R.string.faq_q09,
				R.string.faq_q10, R.string.faq_q11, R.string.faq_q12, R.string.faq_q13, R.string.faq_q99 };
		this.arrA = new int[] { R.string.faq_a01, R.string.faq_a02, R.string.faq_a03, R.string.faq_a04,
				R.string.faq_a05, R.string.faq_a06, R.string.faq_a07, R.string.faq_a08, R.string.faq_a09,
				R.string.faq_a10, R.string.faq_a11, R.string.faq_a12, R.string.faq_a13, R.string.faq_a99 };
	}

	@Override
	public Integer getGroup(int groupPosition) {
		// Returns a string resource id, not text.
		return arrQ[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return arrQ.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			android.view.ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			viewHolder = new ViewHolder();

			v = inflater.inflate(R.layout.listitem_faq_q, parent, false);
			viewHolder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			viewHolder.ivArrow = (ImageView) v.findViewById(R.id.ivArrow);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		if (isExpanded) {
			viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_up_arrow);
		} else {
			viewHolder.ivArrow.setBackgroundResource(R.drawable.icon_down_arrow);
		}

		// The Integer unboxes to an int, so setText resolves it as a string resource id.
		viewHolder.tvTitle.setText(getGroup(groupPosition));

		return v;
	}

	private class ViewHolder {
		public TextView tvTitle;
		public ImageView ivArrow;
	}

	/**
	 * One holder field reused by every getGroupView call; it only holds the row being bound at the
	 * moment.
	 */
	private ViewHolder viewHolder = null;

	@Override
	public Integer getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because each group has exactly one child, its answer.
		return arrA[groupPosition];
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_faq_a, null);
		}

		// Only a LinearLayout root can hold the text and image pieces, so other roots are returned
		// unfilled.
		if (convertView instanceof LinearLayout) {
			LinearLayout ll = (LinearLayout) convertView;
			setAnswerViews(ll, getChild(groupPosition, childPosition));
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void setAnswerViews(LinearLayout ll, int id) {
		// A recycled answer view still holds the previous answer's children, so they are removed
		// first.
		ll.removeAllViews();
		String strId = activity.getString(id);
		String[] arrIDs = getImageViewIDs(strId);

		// The withdrawal answer is shown whole, with its image tags left unparsed.
		if (id == R.string.faq_a99) {
			TextView tv = getAnswerTextView(strId);
			ViewUtil.clickText(tv, activity.getString(R.string.pressHere), new ClickSpan.OnClickListener() {

				@Override
				public void onClick() {
					if (MainUserCtrl.getInstance().loginState == LoginState.LOGINED) {
						withDraw();
					} else {
						DialogUtil.getInstance().showToast(activity, R.string.notLogin);
					}
				}
			});

			ll.addView(tv);
		} else {
			if (arrIDs.length > 0) {
				int lastIndex = 0;

				// Example: "Tap [iv:a] now" gives tag "[iv:a]" at index 4, so "Tap " is added,
				// lastIndex becomes 4+6=10, image "a" is added, then " now" follows after the
				// loop.
				for (int i = 0; i < arrIDs.length; i++) {
					String currID = arrIDs[i];
					int currIndex = strId.indexOf(currID);

					// Skips an empty text piece when a tag starts the string or directly follows
					// another tag.
					if (lastIndex != currIndex) {
						ll.addView(getAnswerTextView(strId.substring(lastIndex, currIndex)));
					}

					lastIndex = currIndex + currID.length();

					// Strips the "[iv:" prefix and "]" suffix, leaving the drawable name.
					currID = currID.substring("[iv:".length(), currID.length() - "]".length());
					ll.addView(getAnswerImageView(currID));
				}

				if (lastIndex < strId.length() - 1) {
					ll.addView(getAnswerTextView(strId.substring(lastIndex, strId.length())));
				}
			} else {
				ll.addView(getAnswerTextView(strId));
			}
		}
	}

	private TextView getAnswerTextView(String text) {
		TextView tv = (TextView) inflater.inflate(R.layout.vs_faq_a_textview, null);
		tv.setText(text);
		return tv;
	}

	private ImageView getAnswerImageView(String resId) {
		ImageView iv = (ImageView) inflater.inflate(R.layout.vs_faq_a_imageview, null);
		// getIdentifier returns 0 when no drawable has that name.
		int strResID = activity.getResources().getIdentifier(resId, "drawable", activity.getPackageName());
		iv.setImageResource(strResID);

		return iv;
	}

	private String[] getImageViewIDs(String str) {
		String[] ss;

		if (str == null) {
			ss = new String[0];
		} else {
			ArrayList<String> arr = new ArrayList<String>();
			// Matches "[iv:" then any characters other than "]" then "]"; group() keeps the whole
			// tag, brackets included.
			Pattern p = Pattern.compile("\\[iv:([^\\]]*)\\]");
			Matcher m = p.matcher(str);

			while (m.find()) {
				arr.add(m.group());
			}

			ss = (String[]) arr.toArray(new String[0]);
		}

		return ss;
	}

	private void withDraw() {
		DialogUtil.getInstance().showYesNoDialog(activity, R.string.withdraw, R.string.withdrawMessage, false,
				new Fm_Dlg_Default.DlgYesNoListener() {

			@Override
			public void OnClick_Yes(Fm_Dlg_Default dlg) {
				DialogUtil.getInstance().showProgressDialog(activity, R.string.loading);

				RequestData.get().request(InitUrlHelper.withdrawUser(), new RequestDataListener() {

					@Override
					public void OnThreadStart() {

					}

					@Override
					public void OnThreadEnd() {
						// Runs after the request ends, so the progress dialog closes whether it
						// succeeded or failed.
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public void OnFail() {

					}

					@Override
					public void OnDownloadComplete(String result, String data) {
						if (RequestDataHelper.isSuccess(result)) {
							// On success, local alarm and note data, Google sign-in, the app
							// login, the stored user, web cookies and the Facebook session are all
							// cleared.
							DBHandler.getInstance().deleteAllPushedAlarm();
							DBHandler.getInstance().deleteNoteList(MainUserCtrl.getInstance().userInfo.userIndex);

							MainUserCtrl.getInstance().googlePlusInit(activity);
							MainUserCtrl.getInstance().googlePlusRevoke(null);
							// The callback refreshes the settings user view and navigation, then
							// confirms the withdrawal with a toast.
							MainUserCtrl.getInstance().logout(activity, new Runnable() {

								@Override
								public void run() {
									((Fm_Setting_Default) activity.getFragment(Fm_Setting_Default.class))
									.setUserInfoView();
									activity.refreshGnb();

									DialogUtil.getInstance().showToast(activity, R.string.withDrawCommited);
								}
							});

							DBHandler.getInstance().deleteUser();

							CookieManager.getInstance().removeAllCookie();
							if (Session.getActiveSession() != null) {
								Session.getActiveSession().closeAndClearTokenInformation();
							}
							Session.setActiveSession(null);
						} else {
							// The failure toast is posted to the activity's handler so it runs on
							// that handler's thread.
							activity.handler.post(new Runnable() {

								@Override
								public void run() {
									DialogUtil.getInstance().showToast(activity, R.string.NeedInternet);
								}
							});
						}
					}
				});
			}

			@Override
			public void OnClick_No(Fm_Dlg_Default dlg) {

			}
		});
	}
}
