/*
 * Builds and shows the app's dialogs, progress spinners and toasts from one eagerly created
 * singleton, so every caller reaches it through getInstance and shares its fields. Fragment
 * dialogs come from the Fm_Dlg_Default and Fm_Dlg_Listview factories, and the resource-id
 * overloads resolve their strings and pass them to one method per dialog kind. Plain Dialog and
 * AlertDialog objects are built directly. The instance holds one ProgressDialog, one general Toast
 * and one alarm Toast, each created on first use and then reused, so later calls replace what
 * earlier calls set. The static context from init is read only by the makeListView overload that
 * resolves a title resource, so init must run before that call.
 */
package io.bluemoon.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.ReportDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.Fm_Dlg_Listview;
import io.bluemoon.helper.AlarmPreferencesHelper;
import io.bluemoon.helper.DateTimeInputHelper;
import io.bluemoon.values.SnsType;

/**
 * 커스텀 다이얼로그 생성용 유틸
 */
@SuppressLint("InflateParams")
public class DialogUtil {
    /**
     * Set only by init; within this class only makeListView(int, int, BaseAdapter) reads it, and
     * every other method uses the Context passed to it.
     */
    private static Context context; //Base느낌의 컨텍스트


    /**
     * Created when the class loads, so getInstance never returns null and all callers share the
     * progress dialog and toast fields below.
     */
    private static DialogUtil _instance = new DialogUtil();

    //싱글톤
    private DialogUtil() {
    }

    //초기화 시켜주지 않으면 런타임 에러 발생.
    public static void init(Context context) {
        DialogUtil.context = context;
    }

    public static DialogUtil getInstance() {
        return _instance;
    }

    //Dialog
    public Fm_Dlg_Default showSingleDialog(FragmentActivity activity, int titleStringID, int contentStringID, boolean isHtmlBody) {
        // A null activity returns null without showing anything; otherwise the content resource is
        // resolved here and the dialog is made cancelable with no listener.
        if(activity != null)
            return showSingleDialog(activity, titleStringID, activity.getString(contentStringID), isHtmlBody, true, null);

        return null;
    }

    public Fm_Dlg_Default showSingleDialog(FragmentActivity activity, int titleStringID, int contentStringID, boolean isHtmlBody, Fm_Dlg_Default.DlgSingleListener dlgSingleListener) {
        // Same as above but forwards the listener; a null activity still gives null.
        return activity != null ? showSingleDialog(activity, titleStringID, activity.getString(contentStringID), isHtmlBody, true, dlgSingleListener) : null;
    }

    public Fm_Dlg_Default showSingleDialog(FragmentActivity activity, int titleStringID, String strContent, boolean isHtmlBody, boolean isCancelAble, Fm_Dlg_Default.DlgSingleListener dlgSingleListener) {
        if(activity != null) {
            // Single selects the one-button layout; the fragment returned is the one already
            // handed to the support FragmentManager under the tag default_dlg.
            Fm_Dlg_Default fdd = Fm_Dlg_Default.newInstance(titleStringID, strContent, isHtmlBody, isCancelAble, Fm_Dlg_Default.ShowButton.Single);
            fdd.setOnClickListener(dlgSingleListener);
            fdd.show(activity.getSupportFragmentManager(), "default_dlg");
            return fdd;
        }else{
                return null;
        }

    }
    
    /** a dialog holding view, not shown yet */
    public Dialog createCustomDialog(Context context, View view, boolean canceleable){
    	Dialog mDialog = new Dialog(context);

    	// The no-title feature has to be requested before setContentView, because Android rejects
    	// feature requests once content has been added.
    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// A ColorDrawable of 0 is fully transparent, so the supplied view's own drawing shows
    	// instead of the default window background.
    	mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    	mDialog.setCancelable(canceleable);
    	mDialog.setContentView(view);

    	return mDialog;
    }

    /**
     * Unlike createCustomDialog, this shows the dialog at once and leaves cancelability at the
     * Dialog default.
     */
    public Dialog showCustomDialog(Context context, View view){
    	Dialog mDialog = new Dialog(context);
    	
    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    	mDialog.setContentView(view);
    	mDialog.show();
    	
    	return mDialog;
    }
    
    /**
     * Same steps as createCustomDialog followed by show(), so the returned dialog is already on
     * screen.
     */
    public Dialog showCustomDialog(Context context, View view, boolean canceleable){
    	Dialog mDialog = new Dialog(context);
    	
    	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    	mDialog.setCancelable(canceleable);
    	mDialog.setContentView(view);
    	mDialog.show();
    	
    	return mDialog;
    }

    public Fm_Dlg_Default showYesNoDialog(FragmentActivity activity, int titleStringID, int contentStringID, boolean isHtmlBody, Fm_Dlg_Default.DlgYesNoListener onClickListener) {
        // Requires a non-null activity, since the content string is resolved from it before
        // forwarding.
        return showYesNoDialog(activity, titleStringID, activity.getString(contentStringID), isHtmlBody, onClickListener);
    }

    public Fm_Dlg_Default showYesNoDialog(FragmentActivity activity, int titleStringID, String strContent, boolean isHtmlBody, Fm_Dlg_Default.DlgYesNoListener onClickListener) {
        // Double selects the two-button layout; these dialogs are always cancelable, and the
        // listener receives the yes and no clicks.
        Fm_Dlg_Default fm_Dlg_Default = Fm_Dlg_Default.newInstance(titleStringID, strContent, isHtmlBody, true, Fm_Dlg_Default.ShowButton.Double);
        fm_Dlg_Default.setOnClickListener(onClickListener);
        fm_Dlg_Default.show(activity.getSupportFragmentManager(), "default_dlg");
        return fm_Dlg_Default;
    }

    //시스템 progress dialog모양.
    public ProgressDialog showProgressBarDialog(Context context, int StringID) {
        ProgressDialog progressDialog = null;
        // Any Throwable while building or showing is swallowed and reported as a null return, so
        // callers must check for null.
        try {
            progressDialog = new ProgressDialog(context);
            // Horizontal style with a message from StringID; setCancelable(false) means back won't
            // close it, so the caller owns dismissal.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(StringID));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Throwable t) {
            progressDialog = null;
        }
        return progressDialog;
    }
    
    /**
     * The one dialog of the showProgressDialog family; non-null means one is held, and
     * dismissProgressDialog always resets it to null.
     */
    ProgressDialog progressDialog ;
    /** whether the progress dialog of showProgressDialog is showing */
    public boolean isProgressDlgShown;
    //일반 프로세스중일때 뜨는 dialog
    public void showProgressDialog(Context context , int StringID){
    	// Defaults to cancelable.
    	showProgressDialog(context, StringID, true);
    }
    
    public void showProgressDialog(Context context , int StringID, boolean isCancelAble){
    	try{
    		// Any held dialog is dismissed first, so this overload replaces an existing spinner,
    		// whereas the String overload below ignores the call.
    		if( progressDialog != null)
    			dismissProgressDialog();

    		// Resolving a bad StringID throws, and the catch then clears the field without showing
    		// anything.
    		showProgressDialog(context, context.getString(StringID), isCancelAble);
    	}catch(Throwable e){
    		progressDialog = null;
    	}
    }

    public void showProgressDialog(Context context , String StringID, boolean isCancelAble){
        try{
            // When a dialog is already held this does nothing and the first message stays on
            // screen; a new message needs the int overload or a dismiss first.
            if( progressDialog == null) {
                // Empty title and an indeterminate spinner; isCancelAble decides whether back can
                // close it.
                progressDialog = ProgressDialog.show(context, "", StringID, true, isCancelAble);
                isProgressDlgShown = true;
            }

        }catch(Throwable e){
            progressDialog = null;
        }
    }
    public void dismissProgressDialog(){
    	try{
	    	// Only a showing dialog is dismissed; a held but hidden one is just dropped by the
	    	// finally block.
	    	if( progressDialog != null && progressDialog.isShowing()){
	    		progressDialog.dismiss();
	    		progressDialog = null;
	    	}
    	}catch(Exception e){
    		
    	}finally{
    		// Runs on every path, including when dismiss throws, so the field and the flag always
    		// end cleared and the next show starts fresh.
    		progressDialog = null;
    		isProgressDlgShown = false;
    	}
    }

    /**
     * Generic callback so the yes branch can hand back a typed result; showReportDialog uses it
     * with ReportDTO.ReportType.
     */
    public interface ReportDialogListener<T> {
        void onYesClicked(T item);

        void onNoClicked();
    }

    /** asks whether to report; yes gives ReportType.COMMON_REPORT */
    public Fm_Dlg_Default showReportDialog(FragmentActivity activity, final ReportDialogListener<ReportDTO.ReportType> listener) {
        // Report title and description are shown as plain text; a null listener is allowed, and
        // then the clicks reach no callback.
        return showYesNoDialog(activity, R.string.report, R.string.reportDesc, false, new Fm_Dlg_Default.DlgYesNoListener() {
            @Override
            public void OnClick_Yes(Fm_Dlg_Default dlg) {
                if (listener != null)
                    listener.onYesClicked(ReportDTO.ReportType.COMMON_REPORT);
            }

            @Override
            public void OnClick_No(Fm_Dlg_Default dlg) {
                if (listener != null)
                    listener.onNoClicked();
            }
        });
    }

    //에러 다이얼로그.
    public void showErrorDialog(Activity activity , int iMessageId) {
    	// Resolves the message resource from the activity and shows it through the String version.
    	showErrorDialog(activity, activity.getString(iMessageId));
    }
    
    public void showErrorDialog(Activity activity , String messageStr) {
        // Built from the activity; only a message and the system alert icon are set, and no
        // buttons are added here.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(messageStr).setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    
	//Toast design
	Toast toast;

    //상단 DESIGNED TOAST
    public void showToastForScheduleAlarm(Context context, String parseString, int resIconId) {
        if (context != null) {
            // Any failure in building or showing ends the method silently with no toast, so an
            // alarm display never throws to the caller.
            try {
                // The alarm toast is created once, with the first context passed in, and shared by
                // all four alarm methods, which only replace its view, gravity and duration.
                if (toastForAlarm == null)
                    toastForAlarm = new Toast(context);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with a null parent, which is why the class suppresses the InflateParams
                // lint warning.
                View layout1 = inflater.inflate(R.layout.toast_schedule_registered, null);


                ImageView ivToast = (ImageView) layout1.findViewById(R.id.ivToast);
                TextView tvTitle = (TextView) layout1.findViewById(R.id.tvTitle);

                ivToast.setImageResource(resIconId);
                // parseString is rendered as HTML, so markup in it is styled instead of shown
                // literally.
                tvTitle.setText(Html.fromHtml(parseString));

                int yPos = 60; // 토스트
                DisplayMetrics displayMetrics = DimUtil.getDisplayMetrics(context);
                // Converts 60 dp to pixels with truncation: density 2.0 gives 120 px and density
                // 1.5 gives 90 px below the top edge.
                int densityYPos = (int) (yPos * displayMetrics.density);
                toastForAlarm.setView(layout1);
                toastForAlarm.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, densityYPos);
                toastForAlarm.setDuration(Toast.LENGTH_LONG);

                toastForAlarm.show();
            } catch (Throwable t) {

            }
        }
    }


    public void showToastForAlarm(Context context, ScheduleDTO scheduleDTO, int resIconId){
    	if(context != null){
	    	try{
		    	if(toastForAlarm == null)
		    		toastForAlarm = new Toast(context);
		    	
		    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	
		    	View layout1 = inflater.inflate(R.layout.toast_schedule, null);
		    	
		    	
		    	ImageView ivToast = (ImageView)layout1.findViewById(R.id.ivToast);
		    	TextView tvTitle = (TextView)layout1.findViewById(R.id.tvTitle);
		    	TextView tvTime = (TextView)layout1.findViewById(R.id.tvTime);
		    	
		    	ivToast.setImageResource(resIconId);
		    	// The title reads category label, space-colon-space, event title; a category
		    	// string of Concert and a title of Tour give Concert : Tour.
		    	tvTitle.setText(context.getString(scheduleDTO.category.getStringId() )+ " : " + scheduleDTO.title);
		    	// The time line is filled by DateTimeInputHelper from the same ScheduleDTO.
		    	DateTimeInputHelper.setTimeResultView(context, scheduleDTO, tvTime);

		    	int yPos = 60; // 토스트
				DisplayMetrics displayMetrics = DimUtil.getDisplayMetrics(context);
				int densityYPos = (int) (yPos * displayMetrics.density);
		    	toastForAlarm.setView(layout1);
		    	toastForAlarm.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, densityYPos);
		    	toastForAlarm.setDuration(Toast.LENGTH_LONG);
		    	
		    	toastForAlarm.show();
	    	}catch(Throwable t){
	    		
	    	}
    	}
    }
    

    /**
     * Shared by all the alarm toast methods, including the two above it, since the order of field
     * declarations doesn't limit their use in Java methods.
     */
    Toast toastForAlarm;
    @SuppressLint("InflateParams")
    public void showToastForSnsAlarm(Context context,MessageDTO messageDTO) {
        if(context != null){
             try{
                if(toastForAlarm == null)
                    toastForAlarm = new Toast(context);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout1 = inflater.inflate(R.layout.layout_sns_alarm_toast, null);
                ImageView ivIcon = (ImageView) layout1.findViewById(R.id.ivIcon);
                TextView tvMessage = (TextView) layout1.findViewById(R.id.tvMessage);

				// The message name picks the SnsType, which supplies the circular icon and the
				// colour and names used in the preview text.
				SnsType snsType = SnsType.fromString(messageDTO.name);
                ivIcon.setImageResource(snsType.getIcon_Circle());
                // With previews off, only a generic arrival string is shown and the star name is
                // left out.
                boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(context);
                if (isPreview) {
                    // snsAlarmComment_Toast is formatted with the star name, the colour string and
                    // the enum name, then rendered as HTML.
                    String starWithCustomColor = context.getString(R.string.snsAlarmComment_Toast, snsType.starName, snsType.getColor_String(), snsType.name());
                    tvMessage.setText(Html.fromHtml(starWithCustomColor));
                } else {
                    tvMessage.setText(R.string.messageArrive);
                }


                int xPos = 60; // 토스트
                DisplayMetrics displayMetrics = DimUtil.getDisplayMetrics(context);
                // Used as the vertical offset in setGravity below: 60 dp scaled by density, as in
                // the other alarm toasts.
                int densityXPos = (int) (xPos * displayMetrics.density);
                toastForAlarm.setView(layout1);
                toastForAlarm.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, densityXPos);
                toastForAlarm.setDuration(Toast.LENGTH_LONG);

                toastForAlarm.show();

            } catch(Throwable t) {
                // Unlike the other alarm methods, this catch passes the exception text to L.p.
                L.p("showToastForSnsAlarm 예외  : " +t);
            }
        }
    }

    public void showToastForAlarm(Context context,MessageDTO messageDTO) {
        if(context != null){
            try{
                if(toastForAlarm == null)
                    toastForAlarm = new Toast(context);
                
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout1 = inflater.inflate(R.layout.layout_push_toast, null);

                ImageView ivUser = (ImageView)layout1.findViewById(R.id.ivUser);
                TextView tvUserID = (TextView)layout1.findViewById(R.id.tvUserID);
                TextView tvMessage = (TextView)layout1.findViewById(R.id.tvMessage);

                // Universal Image Loader loads upImgUrl asynchronously into the avatar with
                // circular profile options, so the toast can appear before the image arrives.
                ImageLoader.getInstance().displayImage(messageDTO.upImgUrl, ivUser, AUIL_Options.getUserProfileCircleOptions());

                boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(context);
                if (isPreview) {
                    tvUserID.setText(messageDTO.name);
                    // With previews on, the sender name and message body are shown, and the body
                    // goes through ViewUtil.checkBubbleText with a green colour resource.
                    ViewUtil.checkBubbleText(context, tvMessage, messageDTO.content, R.color.ar_green_burn);
                } else {
                    // With previews off, a fixed label and generic arrival text replace the name
                    // and content.
                    tvUserID.setText("Fandom");
                    tvMessage.setText(R.string.messageArrive);
                }
                
                int yPos = 60; // 토스트                 
                DisplayMetrics displayMetrics = DimUtil.getDisplayMetrics(context);
                int densityYPos = (int) (yPos * displayMetrics.density);    
                toastForAlarm.setView(layout1);
                toastForAlarm.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, densityYPos);
                toastForAlarm.setDuration(Toast.LENGTH_LONG);
                
                toastForAlarm.show();
             
            }catch(Throwable t){
                
            }
        }    
    }
    
    public void showToastForAlarm(Context context,NoteDTO noteDTO) {
        if(context != null){ 
            try{
                if(toastForAlarm == null)
                    toastForAlarm = new Toast(context);
                
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View layout1 = inflater.inflate(R.layout.layout_push_toast, null);

                ImageView ivUser = (ImageView)layout1.findViewById(R.id.ivUser);
                TextView tvUserID = (TextView)layout1.findViewById(R.id.tvUserID);
                TextView tvMessage = (TextView)layout1.findViewById(R.id.tvMessage);

                // The sender image path is expanded to its large-size full path; a null result
                // uses the empty-profile drawable instead of calling the loader.
                String fullProfileImgPath = LocalUtil.getFullProfileImgPath(noteDTO.senderImgUrl, LocalUtil.Size.Large);

                if(fullProfileImgPath != null) {
                    ImageLoader.getInstance().displayImage(fullProfileImgPath, ivUser, AUIL_Options.getUserProfileCircleOptions());
                } else {
                    ivUser.setImageResource(R.drawable.icon_profile_img_empty);
                }

                boolean isPreview = AlarmPreferencesHelper.getPreviewSetting(context);
                if (isPreview) {
                    tvUserID.setText(noteDTO.senderName);
                    ViewUtil.checkBubbleText(context, tvMessage, noteDTO.content, R.color.ar_green_burn);
                } else {
                    tvUserID.setText("Fandom");
                    // Note alarms use noteArrive, not messageArrive, when previews are off.
                    tvMessage.setText(R.string.noteArrive);
                }


                int yPos = 60; // 토스트
                DisplayMetrics displayMetrics = DimUtil.getDisplayMetrics(context);
                int densityYPos = (int) (yPos * displayMetrics.density);
                toastForAlarm.setView(layout1);
                toastForAlarm.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, densityYPos);
                toastForAlarm.setDuration(Toast.LENGTH_LONG);
                
                toastForAlarm.show();
             
            }catch(Throwable t){
                
            }
        }    
    }
    
    public void showToast(Context context, int iToastMsgStringID){
    	// A null context does nothing, since the string can't be resolved.
    	if(context != null)
    		showToast(context, context.getString(iToastMsgStringID) );
    }
    
    public void showToast(Context context, String toastMsg){
        if(context != null) {
            // One Toast is created on the first call, and later calls only change its text, so the
            // LENGTH_LONG and the first context fixed here stay for its lifetime.
            if (this.toast == null) {
                this.toast = Toast.makeText(context, toastMsg, Toast.LENGTH_LONG);
            } else {
                this.toast.setText(toastMsg);
            }
            
            // Sits 120 dp above the bottom edge: density 2.0 gives 240 px and density 3.0 gives
            // 360 px.
            int yPos = 120; // 토스트
             
            DisplayMetrics displayMetrics = DimUtil.getDisplayMetrics(context);
            int densityYPos = (int) (yPos * displayMetrics.density);    
            this.toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, densityYPos);
            
            this.toast.show();
        }
    }
    
    public void showToast(Context context, int iToastMsgStringID, int yPos){
    	// Resolves the string before the String overload's null check runs, so context must be
    	// non-null here.
    	showToast(context, context.getString(iToastMsgStringID), yPos);
    }
    
    public void showToast(Context context, String toastMsg, int yPos){
    	if(context != null) {
    		if (this.toast == null) {
    			this.toast = Toast.makeText(context, toastMsg, Toast.LENGTH_LONG);
    		} else {
    			this.toast.setText(toastMsg);
    		}

    		DisplayMetrics displayMetrics = DimUtil.getDisplayMetrics(context);
    		int densityYPos = (int) (yPos * displayMetrics.density);    
    		// Uses the same Toast as showToast above but anchors it to the top; gravity is set on
    		// every call, so a later bottom call moves it back. yPos is in dp, so 50 at density
    		// 2.0 becomes 100 px.
    		this.toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, densityYPos);

    		this.toast.show();
    	}
    }

    // 리스트뷰 만들어주는 메소드
    public Fm_Dlg_Listview makeListView(String title, int[] arrayID) {
        // Builds list dialogs without showing them, so the caller shows the returned fragment;
        // this overload takes an array of resource ids with a String title.
        return makeListView(title, null, arrayID);
    }

    public Fm_Dlg_Listview makeListView(int titleID, int[] arrayID) {
        return makeListView(titleID, null, arrayID);
    }

    public Fm_Dlg_Listview makeListView(BaseAdapter adapter) {
        // Passes 0 as the title id together with the adapter.
        return makeListView(0, adapter, null);
    }

    public Fm_Dlg_Listview makeListView(int titleID, BaseAdapter adapter) {
        return makeListView(titleID, adapter, null);
    }

    public Fm_Dlg_Listview makeListView(int titleID, int messageID, BaseAdapter adapter) {
        // Resolves titleID through the static context from init, so init must have run; the
        // resolved text goes on as the title, and messageID is forwarded unchanged.
        String message = context.getString(titleID);
        return makeListView(message, messageID, adapter);
    }

    public Fm_Dlg_Listview makeListView(String title, int messageID, BaseAdapter adapter) {
        return makeListView(title, messageID, adapter, null);
    }

    public Fm_Dlg_Listview makeListView(String title, BaseAdapter adapter) {
        return makeListView(title, adapter, null);
    }

    private Fm_Dlg_Listview makeListView(int titleID, BaseAdapter adapter, int[] arrayID) {
    	Fm_Dlg_Listview popUp = null;

        // An adapter takes priority over arrayID; when both are null no dialog is built and null
        // is returned.
        if (adapter != null) {
            popUp = Fm_Dlg_Listview.newInstance(titleID, adapter);
        } else if (arrayID != null) {
            popUp = Fm_Dlg_Listview.newInstance(titleID, arrayID);
        }

        return popUp;
    }

    private Fm_Dlg_Listview makeListView(String title, int messageID, BaseAdapter adapter, int[] arrayID) {
        Fm_Dlg_Listview popUp = null;

        // Same priority as above: adapter first, then arrayID, otherwise null.
        if (adapter != null) {
            popUp = Fm_Dlg_Listview.newInstance(title, messageID, adapter);
        } else if (arrayID != null) {
            popUp = Fm_Dlg_Listview.newInstance(title, messageID, arrayID);
        }

        return popUp;
    }

    private Fm_Dlg_Listview makeListView(String title, BaseAdapter adapter, int[] arrayID) {
        Fm_Dlg_Listview popUp = null;

        // Same priority again: adapter first, then arrayID, otherwise null.
        if (adapter != null) {
            popUp = Fm_Dlg_Listview.newInstance(title, adapter);
        } else if (arrayID != null) {
            popUp = Fm_Dlg_Listview.newInstance(title, arrayID);
        }

        return popUp;
    }

    public void showLowOsVersionWarning(Context context) {
        // GINGERBREAD_MR1 is API level 10, so only devices on API 10 or lower see the warning
        // toast, and newer devices get nothing.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {

            showToast(context, R.string.lowOsVersionWarning);
        }
    }

    /**
     * Public, static and not final, so any class can read or reassign it.
     */
    public static int resError = -1;

}
