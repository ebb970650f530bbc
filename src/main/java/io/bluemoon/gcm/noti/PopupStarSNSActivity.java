/*
 * Shows a popup for a star's social-network post notifications that can appear over the lock
 * screen and wake the screen. StarSNSNotiCtrl.getAllCount picks the layout. With one pending post,
 * the single layout shows the message's SNS icon and, if preview is on, a formatted line with the
 * star name and relative time, plus an optional cropped image. With more, the multi layout lists
 * one row per SNS type with a nonzero count, built by getMultiSNSData into MultiSNSAdapter, under
 * the last image URL saved in shared preferences. Confirm and cancel send analytics events when
 * enabled. Confirm clears the SNS notifications through StarSNSNotiCtrl and opens the splash
 * action targeting the per-star screen.
 */
package io.bluemoon.gcm.noti;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.SnsType;
import io.bluemoon.values.Values;

import java.util.ArrayList;

public class PopupStarSNSActivity extends FragmentActivity{
	/**
	 * Public and static, true only between onResume and onPause, so other code can check whether
	 * this popup is in the foreground.
	 */
	public static boolean isLive						= false;
	
	private RelativeLayout rlAlarmSingle, rlAlarmMulti;
	private TextView tvTitle;
	private ImageView ivPreview;
	
	private ListView lvAlarmMulti;
	private MultiSNSAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_starsns);
		
		// "parentMessage" is required because msg.name is read on the next lines. "extraRun"
		// defaults to 0 when missing and is forwarded unchanged on confirm.
		MessageDTO msg = (MessageDTO)getIntent().getExtras().get("parentMessage");
		FandomInfoBaseDTO fandom= (FandomInfoBaseDTO)getIntent().getExtras().get(FandomInfoBaseDTO.CLASS_NAME);
		int from = getIntent().getExtras().getInt("extraRun", 0);
		// The message's name field, not a separate extra, selects the SnsType used for the icon,
		// colour and star name.
		SnsType snsType = SnsType.fromString(msg.name);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		rlAlarmSingle = (RelativeLayout)findViewById(R.id.rlAlarmSingle);
		rlAlarmMulti = (RelativeLayout)findViewById(R.id.rlAlarmMulti);
		lvAlarmMulti = (ListView)findViewById(R.id.lvAlarmMulti);
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		ImageView ivFandomIcon = (ImageView)findViewById(R.id.ivFandomIcon);
		ivFandomIcon.setImageResource(R.drawable.logo_72);
		ivPreview = (ImageView)findViewById(R.id.ivPreview);
		// The preview image starts hidden and is shown only when an image URL is found below, so
		// no empty frame is shown.
		ivPreview.setVisibility(View.GONE);
		
		// A count of 0 or 1 takes the single layout; 2 or more, for example 3 pending posts across
		// two networks, switches to the list.
		if (StarSNSNotiCtrl.getAllCount(this) <= 1) {
			rlAlarmSingle.setVisibility(View.VISIBLE);
			rlAlarmMulti.setVisibility(View.GONE);
			
			tvTitle.setText(R.string.snsAlarm);
			
			ImageView ivIcon = (ImageView)findViewById(R.id.ivIcon);
			ivIcon.setImageResource(snsType.getIcon_Circle());
			
			TextView tvMessage = (TextView)findViewById(R.id.tvMessage);
			
			boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(this);
			// With preview off, the title set just above is hidden and a generic arrival text
			// replaces the details, but the SNS icon still shows.
			if(!isPreview) {
				findViewById(R.id.tvTitle).setVisibility(View.GONE);
				tvMessage.setText(R.string.messageArrive);
			}
			else {
				String regTime = DateUtil.calculateRegTimeToNowAtGmt(msg.registTime, this);
				
				// The format arguments, in order, are the star name, the relative registration
				// time, the type's colour string and the enum constant's name.
				String html = getString(R.string.snsAlarmComment_Single, snsType.starName, regTime, snsType.getColor_String(), snsType.name());
				tvMessage.setText(Html.fromHtml(html));
				
				if (msg.imageLink != null) {
					ivPreview.setVisibility(View.VISIBLE);
					
					// Get Bitmap from Image Url
					ImageLoader.getInstance().displayImage(msg.imageLink, ivPreview, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The cast relies on the callback's view being ivPreview, the
							// ImageView passed to displayImage.
							if(view != null && loadedImage != null)
								((ImageView)view).setImageBitmap(BitmapUtil.cropCenterBitmap(loadedImage, 1.6F));
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}
			}
		} 
		else {
			rlAlarmSingle.setVisibility(View.GONE);
			rlAlarmMulti.setVisibility(View.VISIBLE);
			tvTitle.setText(R.string.snsAlarmMulti);
			
			// The "" default makes an unset preference fail the isEmpty test, so the preview stays
			// hidden.
			String image = (String)CommonUtil.getSharedPreferences(this, "SNSPushLastImage", "");
			if(!StringUtil.isEmpty(image)){
				ivPreview.setVisibility(View.VISIBLE);
				
				// Get Bitmap from Image Url
				ImageLoader.getInstance().displayImage(image, ivPreview, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if(view != null && loadedImage != null)
							((ImageView)view).setImageBitmap(BitmapUtil.cropCenterBitmap(loadedImage, 1.6F));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
			
			// addAll only appends to the adapter's list, so notifyDataSetChanged is needed for the
			// ListView to draw the new rows.
			adapter = new MultiSNSAdapter(this);
			lvAlarmMulti.setAdapter(adapter);
			adapter.addAll(getMultiSNSData());
			adapter.notifyDataSetChanged();
		}
		
		Button butConfirm 	= (Button)findViewById(R.id.butConfirm);
		butConfirm.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Values.USE_GA)
					GAHelper.sendEvent("STARSNS_PUSH_", "Popup", "Confirm", "", 1L);
				
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				
				// The nm null check guards the StarSNSNotiCtrl.cancel call, so it runs only once
				// the manager exists.
				if(StarSNSNotiCtrl.nm != null)
					StarSNSNotiCtrl.cancel(PopupStarSNSActivity.this);
				
				Intent intent = new Intent("fandom.intent.action.fxFandom.SplashActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("StartActivity", "fandom.intent.action.fxFandom.EachStarActivity");
				intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, fandom);
				// The received extraRun value is forwarded as is, 0 when the popup was opened
				// without it.
				intent.putExtra("extraRun", from);
				intent.putExtra("parentMessage", msg);
				
				startActivity(intent);
				
				// Finishing keeps the popup off the back stack.
				finish();
			}
		});
		
		Button butCancel = (Button)findViewById(R.id.butCancel);
		butCancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Values.USE_GA)
					GAHelper.sendEvent("STARSNS_PUSH_", "Popup", "Cancel", "", 1L);
				
				finish();
			}
		});
		
		
		Button butAlarmSetting = (Button)findViewById(R.id.butAlarmSetting);
		butAlarmSetting.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fm_Dlg_PushAlarmSetting dlg = new Fm_Dlg_PushAlarmSetting();
				dlg.show(getSupportFragmentManager(), "Fm_Dlg_PushAlarmSetting");
			}
		});
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    if(Values.USE_GA)
	    	EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    if(Values.USE_GA)
	    	EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		isLive = true;
	}
	
	@Override
	protected void onPause(){
		// isLive is cleared before super.onPause.
		isLive = false;
		
	    super.onPause();
	}
	
	/**
	 * Walks every SnsType in declaration order and keeps only types whose pending count is above
	 * zero. For example, counts of 3 and 0 for two types yield one row showing 3. Youtube rows get
	 * the literal "Youtube" as their user text instead of StarSNSNotiCtrl.getUserList.
	 */
	private ArrayList<MultiSNSDTO> getMultiSNSData() {
		ArrayList<MultiSNSDTO> arr = new ArrayList<MultiSNSDTO>();
		
		for(SnsType type : SnsType.values()){
			int cnt = StarSNSNotiCtrl.getCount(this, type);
			
			if(cnt > 0){
				MultiSNSDTO dto = new MultiSNSDTO();
				dto.snsType = type;
				dto.count 	= cnt;
				
				if(type.equals(SnsType.Youtube))
					dto.userList = "Youtube";
				else
					dto.userList = StarSNSNotiCtrl.getUserList(this, type);
				
				arr.add(dto);
			}
		}
		
		return arr;
	}
	
	/**
	 * One row of the multi-network list: the network type, its pending count and the text shown as
	 * its users.
	 */
	public class MultiSNSDTO {
		public SnsType snsType;
		public int count;
		public String userList;
	}
	
	/**
	 * Backs the multi-network ListView. Rows are only ever appended through addAll, and each row
	 * is drawn from one MultiSNSDTO.
	 */
	public class MultiSNSAdapter extends BaseAdapter {
    	private ArrayList<MultiSNSDTO> arrayList = new ArrayList<MultiSNSDTO>();
    	
    	private LayoutInflater  inflater;
    	
    	public MultiSNSAdapter(Activity activity) { 
    		inflater = LayoutInflater.from(activity);
    	}
    	
    	public void addAll(ArrayList<MultiSNSDTO> arr){
    		this.arrayList.addAll(arr);
    	}
    	
    	@Override
    	public int getCount() {
    		return arrayList.size();
    	}
    	
    	@Override
    	public MultiSNSDTO getItem(int position) {
    		// Out-of-range positions return a new blank MultiSNSDTO instead of throwing.
    		return arrayList.size() <= position ? new MultiSNSDTO() : arrayList.get(position);
    	}
    	
    	@Override
    	public long getItemId(int position) {
    		// Past the end the id is 0; otherwise the position itself serves as the id.
    		return arrayList.size() <= position ? 0 : position;
    	}
		
    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		ViewHolder viewHolder;
    		// Inflates the row layout only when no recycled view is offered, caching its child
    		// views in a ViewHolder tag so reused rows skip findViewById.
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.listitem_sns_alarm_multi, parent, false);

    			viewHolder = new ViewHolder();
    			viewHolder.ivIcon		= (ImageView)convertView.findViewById(R.id.ivIcon);
    			viewHolder.tvCount  = (TextView)convertView.findViewById(R.id.tvCount);
    			viewHolder.tvUsers  = (TextView)convertView.findViewById(R.id.tvUsers);
    			
    			convertView.setTag(viewHolder);
    		}
    		else {
    			viewHolder = (ViewHolder)convertView.getTag();
    		}
    		
    		if(arrayList != null){
    			MultiSNSDTO dto = getItem(position);
    			viewHolder.ivIcon.setImageResource(dto.snsType.getIcon_Circle());
    			// Appending "" makes a String; passing the int directly would call setText(int
    			// resId) and look the count up as a string resource.
    			viewHolder.tvCount.setText(dto.count + "");
    			viewHolder.tvUsers.setText(dto.userList);
    		}
    		
    		return convertView;
    	}
    	
    	public class ViewHolder {
    		ImageView		ivIcon;
    		TextView  	tvCount;
    		TextView		tvUsers;
    	}
    }
}
