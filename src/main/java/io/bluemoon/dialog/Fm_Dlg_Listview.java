/*
 * A dialog fragment that shows an optional title and subtitle above a list and passes item taps to
 * a caller-supplied listener. The Builder and the newInstance factories only fill fields.
 * onCreateView inflates the layout and finds the views through initViews. onActivityCreated then
 * turns resource ids into strings, picks the adapter and fills the views. A tap travels from the
 * ListView through onItemClick to the listener, along with this dialog. The fragment is retained,
 * so those fields outlive activity recreation.
 */
package io.bluemoon.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.StringUtil;

@SuppressWarnings("deprecation")
public class Fm_Dlg_Listview extends DialogFragment implements AdapterView.OnItemClickListener {
	public interface DlgListviewOnItemClickListener{
		 /**
		  * the last argument is the dialog that owns the tapped list.
		  */
		 public void onDlgLvItemClick(AdapterView<?> parent, View view, int position, long id, DialogFragment popupWindow);
	 }
	/** DlgListviewOnItemClickListener under the name the Builder takes */
	public interface DlgOnItemClickListener extends DlgListviewOnItemClickListener {
	}

	/** builds a Fm_Dlg_Listview: a title (string or string id), the items (string ids or an adapter) and the listener */
	public static class Builder {
		private Context context;
		private String title;
		private int titleID;
		private int[] arrStrIds;
		private BaseAdapter adapter;
		private DlgListviewOnItemClickListener listener;

		public Builder(Context context, int titleID) {
			this.context = context;
			this.titleID = titleID;
		}

		public Builder(Context context, String title) {
			this.context = context;
			this.title = title;
		}

		public Builder setAdapter(int[] arrStrIds) {
			this.arrStrIds = arrStrIds;
			return this;
		}

		public Builder setAdapter(BaseAdapter adapter) {
			this.adapter = adapter;
			return this;
		}

		public Builder setDlgOnItemClickListener(DlgOnItemClickListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * a zero titleID means no id, so a title given as a string is kept; a non-zero id replaces
		 * it in onActivityCreated.
		 */
		public Fm_Dlg_Listview build() {
			Fm_Dlg_Listview instance = new Fm_Dlg_Listview();
			instance.title = title;
			instance.titleID = titleID;
			instance.arrStrIds = arrStrIds;
			instance.baseAdapter = adapter;
			instance.setOnItemClickListener(listener);
			return instance;
		}
	}

	/** the background of an item of a dialog list; the last one has no divider below */
	public static void setListItemBG(View item, boolean isLast) {
		// the item must contain a view with id vDiv for the divider to be toggled; items without
		// one only get the selector background.
		item.setBackgroundResource(R.drawable.box_list_item_selector);
		View vDiv = item.findViewById(R.id.vDiv);
		if (vDiv != null)
			vDiv.setVisibility(isLast ? View.GONE : View.VISIBLE);
	}

	TextView tvTitle, tvSubtitle;
	public ListView  lvBody;
	
	/**
	 * when null at onActivityCreated, it is replaced by an adapter built from arrStrIds.
	 */
	BaseAdapter baseAdapter;
	
	/**
	 * an id of 0 means none; the string fields are filled from the ids once an activity is
	 * available.
	 */
	String title; int titleID=0; boolean hasTitle = false;
	String subtitle; int subtitleID=0; boolean hasSubtitle = false;
	private DlgListviewOnItemClickListener listener;
	
	int[] arrStrIds;
	
	public Fm_Dlg_Listview() {
		// the factory fields are plain fields rather than saved arguments, so retaining the
		// instance is what keeps them across recreation.
		setRetainInstance(true);
	}
	
	@Override
	public void onDestroyView() {
		// on a retained fragment, clearing the dismiss message stops the dialog from being
		// dismissed when its view is torn down during recreation.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}
	
	public static Fm_Dlg_Listview newInstance(String title, BaseAdapter baseAdapter){
		Fm_Dlg_Listview instance = new Fm_Dlg_Listview();
		instance.title = title;
		instance.baseAdapter = baseAdapter;
		return instance;
	}
	
	public static Fm_Dlg_Listview newInstance(int titleID, BaseAdapter baseAdapter){
		Fm_Dlg_Listview instance = new Fm_Dlg_Listview();
		instance.titleID = titleID;
		instance.baseAdapter = baseAdapter;
		return instance;
	}
	
	public static Fm_Dlg_Listview newInstance(String title, int subtitleID, BaseAdapter baseAdapter){
		Fm_Dlg_Listview instance = new Fm_Dlg_Listview();
		instance.title = title;
		instance.subtitleID = subtitleID;
		instance.baseAdapter = baseAdapter;
		return instance;
	}
	
	public static Fm_Dlg_Listview newInstance(String title, int[] arrStrIds){
		Fm_Dlg_Listview instance = new Fm_Dlg_Listview();
		instance.title = title;
		instance.arrStrIds = arrStrIds;
		return instance;
	}
	
	public static Fm_Dlg_Listview newInstance(int titleID, int[] arrStrIds){
		Fm_Dlg_Listview instance = new Fm_Dlg_Listview();
		instance.titleID = titleID;
		instance.arrStrIds = arrStrIds;
		return instance;
	}
	
	public static Fm_Dlg_Listview newInstance(String title, int subtitleID, int[] arrStrIds){
		Fm_Dlg_Listview instance = new Fm_Dlg_Listview();
		instance.title = title;
		instance.subtitleID = subtitleID;
		instance.arrStrIds = arrStrIds;
		return instance;
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// requestFeature has to run before the content is set, which is why it sits here, before
		// the view is returned.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_listview, null);
		initViews(v);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// resolved here rather than in the factories because a Context is needed. For example,
		// newInstance(someId, ids) leaves title null, and this line fills it in.
		if(titleID!=0) title = getActivity().getString(titleID);
		if(subtitleID!=0) subtitle = getActivity().getString(subtitleID);
		// a passed-in adapter always wins; arrStrIds is used only when there is none.
		if(baseAdapter==null) baseAdapter = new ListviewDlgAdapter(this, getActivity(), arrStrIds);
		
		// a null or empty title hides the TextView, so the list starts at the top.
		if (StringUtil.isEmpty(title)) tvTitle.setVisibility(View.GONE); else {hasTitle = true; tvTitle.setVisibility(View.VISIBLE); tvTitle.setText(title); }
		if (StringUtil.isEmpty(subtitle)) tvSubtitle.setVisibility(View.GONE); else {hasSubtitle = true; tvSubtitle.setVisibility(View.VISIBLE); tvSubtitle.setText(subtitle); }
		lvBody.setAdapter(baseAdapter);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// change dim color
		final Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// dims whatever is behind the dialog by 0.6; the flag is what turns the dimming on.
		windowParams.dimAmount=0.6f;
		windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(windowParams);
	}
	
	
	public void initViews(View view){
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvSubtitle = (TextView) view.findViewById(R.id.tvSubtitle);
		lvBody = (ListView) view.findViewById(R.id.lvBody);
		
		// the fragment relays its own clicks so that the listener also receives the dialog.
		lvBody.setOnItemClickListener(this);
	}
	
	public void setOnItemClickListener(DlgListviewOnItemClickListener listener){
		this.listener = listener;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int rawPosition, long id) {
		// with no listener, taps are ignored; position and id are passed on as the ListView gives
		// them.
		if(listener!=null) listener.onDlgLvItemClick(parent, v, rawPosition, id, this);
	}
}
