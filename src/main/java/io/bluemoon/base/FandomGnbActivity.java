/*
 * An abstract activity base that runs two drawers inside a DrawerLayout: a navigation drawer
 * (vGnb) with a user-profile header, and a news drawer (vPushedNewsRoot) that switches between a
 * pushed-alarm list and a note list. onCreate wires both drawers only when the layout has
 * drawer_layout. When isTop is set and Play services are available, it also starts GCM
 * registration, runs a version check and fetches an interstitial notice. Each news list pages rows
 * out of the local database through its own NewsListBundle, and unread counts from DBHandler drive
 * the badge on the action-bar news item. While MainUserCtrl reports LOGING, loginHandler polls the
 * login state once a second and redraws the header. The application object holds the resumed
 * instance, so refreshBundleIfFandomGnbActivity can update counts from other code, and subclasses
 * supply the click handlers.
 */
package io.bluemoon.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltator.activity.login.LoginState;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.widget.NDSpinner;

import io.bluemoon.activity.addicted.AddictedRegisterBaseActivity;
import io.bluemoon.activity.userpage.UserPageBaseActivity;
import io.bluemoon.application.FandomBaseApplication;
import io.bluemoon.auil.displayer.AUIL_Options;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.AddictedDTO;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.db.dto.NoticeInterstitialDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.dialog.Fm_Dlg_InterstitialBanner;
import io.bluemoon.gcm.GCMRegisterHelper;
import io.bluemoon.helper.FinishHelper;
import io.bluemoon.helper.VersionChecker;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.LocalUtil;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public abstract class FandomGnbActivity extends FandomBaseActivityForShare {
    /**
     * Static, so it is shared by every instance: the profile image URL whose blurred bitmap sits
     * in the image loader's memory cache under "blurBg". setUserImage drops that cached blur when
     * the URL changes.
     */
    private static String lastPfImgUrl = null;
    /**
     * Static flag shared by all subclasses. It is set true in onResume and false in onPause, so it
     * describes whichever instance went through those callbacks last.
     */
    protected static boolean isLive = false;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	protected FandomBaseApplication fandomApp;
	protected DrawerLayout mDrawerLayout;

	protected View vGnb;
	protected ListView lvGnb;
	protected AdapGnb lvGnbAdapter;

	private View vNameArrow;
	private TextView tvUserName;
	private ImageView ivUser;
	private View butShowAddictList;
	private FrameLayout butLogin;
	private TextView tvLogin;
	private TextView tvLoginGuide;
	private View vFromAddictedGroup; 
	private TextView tvFromAddicted1; 
	private TextView tvFromAddicted2;
	private ImageView ivGnbHeaderBg;
	protected AdapGnbAddictList lvGnbAddictListAdapter;
	
	protected ActionBarDrawerToggle mDrawerToggle;
	
	protected boolean isTop = false;

	protected View vPushedNewsRoot;
	
	private View flTitleDefault;
	private View flTitleDeleteMode;
	
	private View llNewsType;
	private View butAlarmList;
	private View butWhisperList;
	
	private View butSelectAllForDelete;
	private boolean isAllSelected = false;
	private View butDeleteCancel;
	private View butDeleteConfirm;
	
	private NDSpinner spPushedAlarmMore;
	private boolean isInitOnCreateOptionMenu = false;
	private boolean isInitPushedAlarmSp;
	
	/**
	 * Paging and view state for the alarm list; nbNote below holds the same for the note list.
	 * getCurrBundle picks between the two by currPushedNewsType.
	 */
	protected NewsListBundle nbPushedMsg = new NewsListBundle();
	protected NewsListBundle nbNote = new NewsListBundle();
	/**
	 * Sum of both unread counts. It is written by refreshAllNewsCount and read inside the runnable
	 * that method posts.
	 */
	private int totalNewsCount;
	
	/**
	 * Flipped by butShowAddictList in userViewListener. It decides which adapter lvGnb shows and
	 * how getGnbClickListener maps a tapped row.
	 */
	private int gnbListType = 0; // 0 : Gnb Item List, 1 : User List
	
	private NewsType currPushedNewsType = NewsType.Alarm;
	
	public enum NewsType {
		Alarm, Note
	}
	
	/**
	 * Per-list state. iStartPos advances by 20 on every page load. isEndOfList turns true once a
	 * page comes back empty. isNeedRefresh turns true when the unread count grows and shows
	 * tvNewsArrived. clearListToZero resets all three.
	 */
	public class NewsListBundle {
		NewsType newsType;
		PullToRefreshListView listView;
		AdapNewsList adapter;
		boolean isAutoRefreshing = false;
		TextView tvNewsCount;
		TextView tvNewsArrived;
		int iNewsCount = 0;
		int iStartPos = 0;
		boolean isNeedRefresh = false;
		boolean isEndOfList = false;
	}
	
	public FandomGnbActivity(int contentLayoutResID, int flMain) {
		super(contentLayoutResID, flMain);
	}
	
	/**
	 * currGnbItem is compared by reference in the nav click listener, so tapping the item this
	 * activity already shows only closes the drawers.
	 */
	public FandomGnbActivity(int contentLayoutResID, int flMain, GnbItem currGnbItem) {
        super(contentLayoutResID, flMain);
	    this.currGnbItem = currGnbItem;  
	}
	
	private GnbItem currGnbItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fandomApp = (FandomBaseApplication)getApplicationContext();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		if(isTop && checkPlayServices()) {
			GCMRegisterHelper.getInstance().registe(getApplicationContext());
			new VersionChecker(this).check();
			startRequestGetInterstitialNotice();
		}
        
		// Layouts without drawer_layout skip all news, navigation and back-stack wiring, and those
		// view fields stay null.
		if(mDrawerLayout != null) {
			initPushedNews();
			initGnbViews();
	        // On every back-stack change the home button is recomputed: the drawer indicator shows
	        // only on a top activity with no stacked fragments, and a back arrow shows otherwise.
	        mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
	            public void onBackStackChanged() {
	                setActionBarArrowDependingOnFragmentsBackStack();
	            }
	        };
	
	        getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
		}
	}
	
	private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;
	
	@Override
    public void onStart() {
		super.onStart();
    }
	
	/**
	 * Redraws the profile header and rebuilds the nav items. loginHandler calls this once the
	 * login state leaves LOGING.
	 */
	public void refreshGnb() {
		refreshUserProfile();
		if(lvGnbAdapter != null) {
			lvGnbAdapter.refreshGnbItems();
			lvGnbAdapter.notifyDataSetChanged();
		}
	}
	

    /**
     * Returns true only on ConnectionResult.SUCCESS. A user-recoverable error shows the Play
     * services error dialog with request code 9000. Any other error finishes the activity. Both
     * failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                System.out.println(" 구글 서비스 등록 실패 : This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
	
	/**
	 * Reads both unread counts from the database on the calling thread and marks a bundle for
	 * refresh only when its count rose since the last call. For example, a count going from 3 to 5
	 * sets isNeedRefresh, while 5 to 2 does not. Any Throwable is printed and swallowed.
	 */
	protected void refreshAllNewsCount() {
    	try {
	    	int lastPushMsgCount = nbPushedMsg.iNewsCount;
	    	int lastNoteCount = nbNote.iNewsCount;
	    	
	    	nbPushedMsg.iNewsCount = DBHandler.getInstance().getPushedAlarmUnReadCount();
	    	nbNote.iNewsCount = DBHandler.getInstance().getUnreadNoteCount();
	    	
	    	if(nbNote.iNewsCount > lastNoteCount) {
	    		nbNote.isNeedRefresh = true;
	    	}
	    	if(nbPushedMsg.iNewsCount > lastPushMsgCount) {
	    		nbPushedMsg.isNeedRefresh = true;
	    	}
	    	
	    	totalNewsCount = nbPushedMsg.iNewsCount + nbNote.iNewsCount;
    		// The badge and per-tab counters are updated in a runnable posted through the
    		// inherited handler, not directly on the calling thread.
    		handler.post(new Runnable() {
				@Override
				public void run() {
			    	if(tvAlarmMenuItem != null) {
			    		// Badge rule: a count of 1 to 99 shows the number on the count background,
			    		// 100 or more shows "N", and 0 shows the plain news icon with no text.
			    		if(totalNewsCount > 0) {
			    			tvAlarmMenuItem.setBackgroundResource(R.drawable.but_pushed_alarm_list_count_selector);
			    			if(totalNewsCount < 100) {
			    				tvAlarmMenuItem.setText(""+totalNewsCount);
			    			} else {
			    				tvAlarmMenuItem.setText("N");
			    			}
			    		} else {
			    			tvAlarmMenuItem.setBackgroundResource(R.drawable.icon_ab_news);
			    			tvAlarmMenuItem.setText(null);
			    		}
			    	}
			    	refreshEachNewsCount(nbPushedMsg);
			    	refreshEachNewsCount(nbNote);
				}
	    	});
    	} catch(Throwable e) {
    		System.out.println("refreshNewsCount 에러  : " + e.toString());
    	}
	}
	
    /**
     * Fetches the notice JSON. Each of the five fields is read with getString or getInt, which
     * throw when a key is missing; the catch block then prints the error and shows nothing. A
     * notice is built only when isGreatThenToday is false for start and true for end.
     */
    private void startRequestGetInterstitialNotice() {
        String url = InitUrlHelper.getInterstitialNotice(this);
        RequestData.get().request(url ,new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                NoticeInterstitialDTO dto = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String mainText = json.getString("mainText");
                    String subText  = json.getString("subText");
                    String start    = json.getString("start");
                    String end      = json.getString("end");
                    int noticeCode = json.getInt("noticeCode");
                    
                    if(StringUtil.isEmpty(end) || StringUtil.isEmpty(start))
                        return;
                    
                    Calendar calEnd = DateUtil.strToCalendar(end);
                    Calendar calStart = DateUtil.strToCalendar(start);
                    
                    if(!DateUtil.isGreatThenToday(calStart) && DateUtil.isGreatThenToday(calEnd)) {
                    	dto = new NoticeInterstitialDTO();
                    	
                        dto.start = calStart;
                        dto.end = calEnd;
                        dto.noticeCode = noticeCode;
                        
                        if(!StringUtil.isEmpty(mainText)) {
                        	dto.mainText = mainText;
                        }
                        
                        if(!StringUtil.isEmpty(subText)) {
                        	dto.subText = subText;
                        }
                    }
                } catch(Exception e) {
                    System.out.println("startRequestGetInterstitialNotice 에러  : " + e.toString());
                    return;
                }
                
                try {
	                // mainText is copied only when it is non-empty, so a notice with an empty main
	                // text never opens the dialog. Failures while showing the dialog are
	                // swallowed.
	                if(dto != null && dto.mainText != null) {
		                Fm_Dlg_InterstitialBanner fm_Dlg_InterstitialBanner = Fm_Dlg_InterstitialBanner.newInstance(FandomGnbActivity.this, dto);
		                if(fm_Dlg_InterstitialBanner != null)
		                    fm_Dlg_InterstitialBanner.show(getSupportFragmentManager(), "Interstital_Notice");
	                }
                } catch(Exception e) {
                	
                }
            }
        });
    }
	
	/**
	 * Does nothing until the bundle's count views are bound. A zero count hides both views. A
	 * positive count shows the number, and shows the arrived marker only while isNeedRefresh is
	 * set.
	 */
	private void refreshEachNewsCount(NewsListBundle bundle) {
		if(bundle.tvNewsCount == null ||
				bundle.tvNewsArrived == null) return;
		
		if(bundle.iNewsCount > 0) {
    		bundle.tvNewsCount.setVisibility(View.VISIBLE);
    		bundle.tvNewsCount.setText(String.valueOf(bundle.iNewsCount));
    		if(bundle.isNeedRefresh) {
		    	bundle.tvNewsArrived.setVisibility(View.VISIBLE);
    		} else {
    			bundle.tvNewsArrived.setVisibility(View.INVISIBLE);
    		}
		} else {
    		bundle.tvNewsCount.setVisibility(View.INVISIBLE);
    		bundle.tvNewsArrived.setVisibility(View.INVISIBLE);
    	}
	}
	
	/**
	 * This is an instance map and is only ever keyed by this, so it holds at most this activity's
	 * badge view. setAlarmMenuView copies that view into tvAlarmMenuItem, and onDestroy removes
	 * the entry.
	 */
	private HashMap<FandomGnbActivity, TextView> mpAlarmMenuItem = new HashMap<FandomGnbActivity, TextView>();
	private TextView tvAlarmMenuItem;
	
	/**
	 * A null menu item or a missing action view leaves no badge; refreshAllNewsCount then skips
	 * the badge because tvAlarmMenuItem stays null.
	 */
	private void initAlarmMenuItem(MenuItem mNews) {
		if(mNews != null) {
			View v = MenuItemCompat.getActionView(mNews);
			if(v != null){
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						butNewsClicked();
					}
				});
	        
				TextView tv = (TextView)v.findViewById(R.id.tvAlarm);
				mpAlarmMenuItem.put(this, tv);
			}
		}
	}
	
	/**
	 * Closes the nav drawer first, then toggles the news drawer open or closed.
	 */
	protected void butNewsClicked() {
		if(vGnb != null && mDrawerLayout.isDrawerOpen(vGnb)){ 
			mDrawerLayout.closeDrawer(vGnb);
		}
	
		if(!mDrawerLayout.isDrawerOpen(vPushedNewsRoot)){
			mDrawerLayout.openDrawer(vPushedNewsRoot);
		}else{
			mDrawerLayout.closeDrawer(vPushedNewsRoot);
		}
		
	}
	
	private void setAlarmMenuView() {
    	tvAlarmMenuItem = mpAlarmMenuItem.get(this);
	}
	
	/**
	 * The badge view exists only after the menu is built, so the first news refresh happens here.
	 * The flag lets later onResume calls refresh as well.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mNews = menu.findItem(R.id.mNews);
		initAlarmMenuItem(mNews);
		refreshNewsSet();
		isInitOnCreateOptionMenu = true;
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Binds the badge, recounts unread items, then reloads both lists from their first page.
	 */
	private void refreshNewsSet() {
		setAlarmMenuView();
		refreshAllNewsCount();
		refreshBundle(nbNote);
		refreshBundle(nbPushedMsg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isLive = true;
		
		fandomApp.setCurrentGnbActivity(this);
		
        loginHandler.sendEmptyMessage(2000);
        if(isInitOnCreateOptionMenu) {
        	refreshNewsSet();
        }
	}
	
	@Override
	protected void onPause() {
		clearActivityReferences();
		isLive = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		if(mDrawerLayout != null) {
	        getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
	        mpAlarmMenuItem.remove(this);
		}
		clearActivityReferences();
        super.onDestroy();
	}
	
	/**
	 * Clears the application's reference only while it still points at this instance, so a newer
	 * activity that resumed first is not erased.
	 */
	private void clearActivityReferences() {
		FandomGnbActivity activity = fandomApp.getCurrentGnbActivity();
		if(activity != null && activity.equals(this)) {
			fandomApp.setCurrentGnbActivity(null);
		}
	}
	
	/**
	 * Closes whichever drawer is open and then locks both shut. enableDrawer and
	 * setActionBarArrowDependingOnFragmentsBackStack unlock them again.
	 */
	public void closeAndDisableDrawer() {
		if(vGnb != null &&
			mDrawerLayout.isDrawerOpen(vGnb)){ 
			mDrawerLayout.closeDrawer(vGnb);
		}
	
		if(vPushedNewsRoot != null &&
			mDrawerLayout.isDrawerOpen(vPushedNewsRoot)){ 
			mDrawerLayout.closeDrawer(vPushedNewsRoot);
		}
		
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	
	public void enableDrawer() {
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
	
	/**
	 * The profile header is added before setAdapter, as ListView requires on older platforms.
	 * Because of that header, click positions are shifted by getHeaderViewsCount in the nav click
	 * listener.
	 */
	private void initGnbViews() {
		vGnb = findViewById(R.id.vGnb);
		if(vGnb != null) {
			lvGnb = (ListView)vGnb.findViewById(R.id.lvGnb);
			lvGnb.addHeaderView(initUserView());
			
			lvGnbAdapter = new AdapGnb(this);
			lvGnbAddictListAdapter = new AdapGnbAddictList(this);
			lvGnb.setAdapter(lvGnbAdapter);
			lvGnb.setOnItemClickListener(getGnbClickListener());
			
			mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
			// The same toggle serves as the drawer listener and as the home indicator that
			// onPostCreate and onConfigurationChanged keep in sync.
			mDrawerToggle = getActionBarToggle();
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			
	        setActionBarArrowDependingOnFragmentsBackStack();
		}
	}
	
	private ActionBarDrawerToggle getActionBarToggle() {
		return new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ab_gnb, R.string.dummy, R.string.dummy) {
			
			// The empty override replaces the toggle's slide handling, so the indicator is not
			// redrawn while a drawer moves.
			@Override public void onDrawerSlide(View drawerView, float slideOffset) { }
			
			public void onDrawerClosed(View drawerView) {
			}

			// Opening either drawer closes the other, so at most one drawer stays open.
			public void onDrawerOpened(View drawerView) {
				closeOppositeDrawer(drawerView);
			}
			
			// If the drawer that opened is the nav drawer, the news drawer is closed; for any
			// other drawer view, the nav drawer is closed. It returns early when there is no nav
			// drawer.
			private void closeOppositeDrawer(View drawerView) {
				if(vGnb == null)
				    return;
				
				View oppsite = null;
				if(drawerView.equals(vGnb)) {
					oppsite = vPushedNewsRoot;
				} else {
					oppsite = vGnb;
				}
				
				if(mDrawerLayout.isDrawerOpen(oppsite)) {
					mDrawerLayout.closeDrawer(oppsite);
				}
			}
		};
	}
	
	/**
	 * Everything here requires vPushedNewsRoot to be present. The news-type buttons, delete-mode
	 * title bar, both list bundles and the overflow spinner are all looked up inside it.
	 */
	private void initPushedNews() {
		vPushedNewsRoot = findViewById(R.id.vPushedNews);
		if(vPushedNewsRoot != null) {
			
			butAlarmList = vPushedNewsRoot.findViewById(R.id.butAlarmList);
			butWhisperList = vPushedNewsRoot.findViewById(R.id.butWhisperList);
			OnNewsTypeClickListener newsTypeClickListener = new OnNewsTypeClickListener();
			butAlarmList.setOnClickListener(newsTypeClickListener);
			butWhisperList.setOnClickListener(newsTypeClickListener);
			
			flTitleDefault = vPushedNewsRoot.findViewById(R.id.flTitleDefault);
			flTitleDeleteMode = vPushedNewsRoot.findViewById(R.id.flTitleDeleteMode);
			
			llNewsType = vPushedNewsRoot.findViewById(R.id.llNewsType);
			
			butSelectAllForDelete = vPushedNewsRoot.findViewById(R.id.butSelectAllForDelete);
			butSelectAllForDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsListBundle bundle = getCurrBundle();
					
					// Flips the select-all state and sets the check on every item of the list
					// currently shown.
					isAllSelected = !isAllSelected;
					if(isAllSelected) {
						butSelectAllForDelete.setSelected(true);
						bundle.adapter.setAllCheck(true);
						bundle.adapter.notifyDataSetChanged();
					} else {
						butSelectAllForDelete.setSelected(false);
						bundle.adapter.setAllCheck(false);
						bundle.adapter.notifyDataSetChanged();
					}
				}
			});
			
			butDeleteCancel = vPushedNewsRoot.findViewById(R.id.butDeleteCancel);
			butDeleteCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsListBundle bundle = getCurrBundle();
					bundle.adapter.setAllCheck(false);
					setTitleViewChangeForDeleteMode(false);
				}
			});
			
			butDeleteConfirm = vPushedNewsRoot.findViewById(R.id.butDeleteConfirm);
			// Deletes the checked rows of the current list. The type of the first element guards
			// the casts. Alarms are removed only from the database. Each checked note removes that
			// partner's notes locally and fires a server request with no listener. Afterwards the
			// screen leaves delete mode and reloads from the first page.
			butDeleteConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NewsListBundle bundle = getCurrBundle();
					List<Object> list = bundle.adapter.getList();
					switch(bundle.newsType) {
						case Alarm:
							if(list != null && list.size() > 0 && list.get(0) instanceof PushedAlarmDTO) {
								for(Object item : list) {
									PushedAlarmDTO alarmDTO = (PushedAlarmDTO)item;
									if(alarmDTO.isDeleteCheck) {
										DBHandler.getInstance().deletePushedAlarm(alarmDTO);
									}
								}
							}
							break;
						case Note:
							if(list != null && list.size() > 0 && list.get(0) instanceof NoteDTO) {
								for(Object item : list) {
									NoteDTO noteDTO = (NoteDTO)item;
									if(noteDTO.isDelete) {
										 int partnerID = noteDTO.getPartnerID();
										 String artistID = noteDTO.artistID;
										 DBHandler.getInstance().deleteNoteList(partnerID);
										String url = InitUrlHelper.deleteNoteList(artistID, partnerID);
										RequestData.get().request(url, false, null);
									}
								}
							}
							break;
					}
					
					bundle.adapter.setAllCheck(false);
					setTitleViewChangeForDeleteMode(false);
					
					refreshAllNewsCount();
					refreshBundle(bundle);
				}
			});
			
			// Both bundles must be bound before setNewsTypeSelected, because it sets the
			// visibility of both list views.
			initForNoteBundle();
			initForPushedAlarmBundle();
			setNewsTypeSelected(currPushedNewsType);
			
			spPushedAlarmMore = (NDSpinner)vPushedNewsRoot.findViewById(R.id.spPushedAlarmMore);
			final AdapPushedNewsMore adapter = new AdapPushedNewsMore(this, spPushedAlarmMore);
			
			spPushedAlarmMore.setAdapter(adapter);
			// Reset before the listener is attached, so the initial selection event is the one
			// that gets skipped.
			isInitPushedAlarmSp = false;
			spPushedAlarmMore.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// the first selection event comes from the initial setup, not the user
					if(isInitPushedAlarmSp == false) {
						isInitPushedAlarmSp = true;
						return;
					}
					
					// Menu entries are matched by comparing the item id with string resource ids.
					if(id == R.string.checkReadAllAlarm) {
						checkReadAllNews();
					} else if(id == R.string.delete) {
						setTitleViewChangeForDeleteMode(true);
					}
				}
				
				// Scrolls the current list to the top, marks every item of the current type as
				// read in the database, then recounts and reloads from the first page.
				private void checkReadAllNews() {
					NewsListBundle bundle = getCurrBundle();
					if(bundle.listView != null && bundle.adapter != null && bundle.adapter.getCount() > 0) {
						bundle.listView.getRefreshableView().setSelection(0);
					}
					switch(currPushedNewsType) {
					case Alarm:
						DBHandler.getInstance().updatePushedAlarmToReadAll();
						break;
					case Note:
						DBHandler.getInstance().updateAllNoteRead();
						break;
					}
					refreshAllNewsCount();
					refreshBundle(bundle);
				}
				
				@Override
				public void onNothingSelected( AdapterView<?> parent) {}
			});
			
		}
	}
	
	/**
	 * Delete mode hides the normal title and type tabs and sets pull-to-refresh to DISABLED, so
	 * the list cannot reload under the checked items. Leaving the mode restores PULL_FROM_START.
	 * The adapter is told the mode either way and redraws.
	 */
	private void setTitleViewChangeForDeleteMode(boolean isDeleteMode) {
		if(isDeleteMode) {
			flTitleDefault.setVisibility(View.GONE);
			llNewsType.setVisibility(View.GONE);
			
			flTitleDeleteMode.setVisibility(View.VISIBLE);
			butSelectAllForDelete.setVisibility(View.VISIBLE);
			// Entering delete mode always starts with nothing selected.
			isAllSelected  = false;
			butSelectAllForDelete.setSelected(false);
			
			getCurrBundle().listView.setMode(Mode.DISABLED);
		} else {
			flTitleDefault.setVisibility(View.VISIBLE);
			llNewsType.setVisibility(View.VISIBLE);
			
			flTitleDeleteMode.setVisibility(View.GONE);
			butSelectAllForDelete.setVisibility(View.GONE);
			
			getCurrBundle().listView.setMode(Mode.PULL_FROM_START);
		}
		NewsListBundle bundle = getCurrBundle();
		bundle.adapter.setDeleteMode(isDeleteMode);
		bundle.adapter.notifyDataSetChanged();
	}
	
	class OnNewsTypeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.butAlarmList) {
				setNewsTypeSelected(NewsType.Alarm);
			} else if(id == R.id.butWhisperList) {
				setNewsTypeSelected(NewsType.Note);
			}
		}
	};
	
	/**
	 * Binds the note views, click and refresh handlers, then loads the first page at once. It asks
	 * the server for newer notes only when the user is logged on.
	 */
	private void initForNoteBundle() {
		nbNote.newsType = NewsType.Note;
		nbNote.tvNewsCount = (TextView)vPushedNewsRoot.findViewById(R.id.tvNewWhisperCount);
		nbNote.tvNewsArrived = (TextView)vPushedNewsRoot.findViewById(R.id.tvWhisperArrived);
		nbNote.listView = (PullToRefreshListView)vPushedNewsRoot.findViewById(R.id.lvWhisper);
		nbNote.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(nbNote.adapter == null) return;
				
				// 왜 position - 1 하는지는 Pull to refresh linstview 에서 used 한듯
				NoteDTO dto = (NoteDTO)nbNote.adapter.getItem(position - 1);
				if(dto != null) {
					Intent intent = new Intent("fandom.intent.action.fxFandom.NoteActivity");
					// CLEAR_TOP with SINGLE_TOP reuses a running note activity instead of stacking
					// another one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("NoteDTO", dto);
					intent.putExtra("ShowKeyboard", false);
					startActivity(intent);
					
					mDrawerLayout.closeDrawers();
				}
			}
		});
		nbNote.listView.setMode(Mode.PULL_FROM_START);
		nbNote.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Only a pull from the top clears the list and restarts at position 0. A pull from
				// the end, allowed when startRefresh set Mode.BOTH, appends the next page at
				// iStartPos.
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					clearListToZero(nbNote);
				}
				startRefresh(nbNote);
				// A note refresh also asks the server for notes newer than the newest stored one.
				checkUnpushedNote();
			}
		});
		
		if(nbNote.adapter == null)
			nbNote.adapter = new AdapNewsList(this, nbNote);
		nbNote.listView.setAdapter(nbNote.adapter);
		startRefresh(nbNote);
		
		if(MainUserCtrl.getInstance().isLogon())
			checkUnpushedNote();
	}
	
	/**
	 * Reloads a list from its first page: the paging state is reset, then page 0 is loaded.
	 */
	protected void refreshBundle(NewsListBundle bundle) {
		clearListToZero(bundle);
		startRefresh(bundle);
	}
	
	/**
	 * Mirrors initForNoteBundle for pushed alarms, but with no server request.
	 */
	private void initForPushedAlarmBundle() {
		nbPushedMsg.newsType = NewsType.Alarm; 
		nbPushedMsg.tvNewsCount = (TextView)vPushedNewsRoot.findViewById(R.id.tvNewAlarmCount);
		nbPushedMsg.tvNewsArrived = (TextView)vPushedNewsRoot.findViewById(R.id.tvAlarmArrived);
		nbPushedMsg.listView = (PullToRefreshListView)vPushedNewsRoot.findViewById(R.id.lvPushedAlarm);
		nbPushedMsg.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(nbPushedMsg.adapter == null) return;
				
				// 왜 position - 1 하는지는 Pull to refresh linstview 에서 used 한듯
				PushedAlarmDTO dto = (PushedAlarmDTO)nbPushedMsg.adapter.getItem(position - 1);
				
				if(dto != null) {
					FandomInfoBaseDTO fandomInfoBaseDTO = new FandomInfoBaseDTO();
					fandomInfoBaseDTO.artistID = dto.artistID;
					fandomInfoBaseDTO.name = dto.artistName;
					// isMan() comes from the superclass; the target fandom is built from the
					// alarm's artist fields.
					fandomInfoBaseDTO.isMan = isMan();
					
					PushedAlarmDTO.PushedAlarmCategory category = dto.category;
					// Only BoardComment and ScheduleRegisted alarms reach the subclass hooks.
					// Alarms of any other category only close the drawers.
					if(category == PushedAlarmDTO.PushedAlarmCategory.BoardComment) {
						
						MessageDTO parentMsg = DBHandler.getInstance().getBoardMessage(dto.targetIndex);
						onBoardCommentClicked(parentMsg, dto, fandomInfoBaseDTO);
					} else if(category == PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted) {
						onScheduleRegistedClicked(dto, fandomInfoBaseDTO);
					}
					mDrawerLayout.closeDrawers();
				}
			}
		});
		nbPushedMsg.listView.setMode(Mode.PULL_FROM_START);
		nbPushedMsg.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					clearListToZero(nbPushedMsg);
				}
				startRefresh(nbPushedMsg);
			}
		});

		if(nbPushedMsg.adapter == null)
			nbPushedMsg.adapter = new AdapNewsList(this, nbPushedMsg);
		nbPushedMsg.listView.setAdapter(nbPushedMsg.adapter);
		startRefresh(nbPushedMsg);
	}
	
	/**
	 * Uses the sendTime of adapter item 0 as the point to ask the server from, so item 0 is taken
	 * to be the newest note. Returned notes from users on the deny list are dropped. The rest are
	 * inserted into the database, after which counts and the note list reload.
	 */
	private void checkUnpushedNote() {
		// Fallback timestamp used when no note is loaded yet.
		String lastTime = "2000-01-01 00:00:00.0";
		if(nbNote.adapter.getCount() > 0) {
			NoteDTO dto = (NoteDTO)nbNote.adapter.getItem(0);
			lastTime = dto.sendTime;
		}
		String url = InitUrlHelper.getUnpushedNote(lastTime);
		RequestBundle<NoteDTO> requestBundle = new RequestBundle<NoteDTO>(this, vGnb, lvGnbAdapter);
		
		RequestArrayData.get().request(url, requestBundle,
		false, new RequestArrayDataListener<NoteDTO>() {
			@Override
			public void OnDownloadSuccess( RequestBundle<NoteDTO> requestBundle,	ArrayList<NoteDTO> arrTemp, Object additionalDataFromParsing) {
				ArrayList<NoteDTO> additionalList = new ArrayList<NoteDTO>();
				
	            for(Iterator<NoteDTO> iterator = arrTemp.iterator(); iterator.hasNext();) {
	            	NoteDTO noteDTO = iterator.next();
	            
	            	if(!DBHandler.getInstance().isDenyUser(noteDTO.getPartnerID())) {
	            		additionalList.add(noteDTO);
	            	}
	            }
	            
	            if(additionalList != null && additionalList.size() > 0) {
					for(Iterator<NoteDTO> iterator = additionalList.iterator(); iterator.hasNext();) {
						NoteDTO noteDTO = iterator.next();
						DBHandler.getInstance().insertNote(noteDTO);
					}
					refreshAllNewsCount();
					refreshBundle(nbNote);
	            }
			}
			
			@Override
			public Object OnParseData( ArrayList<NoteDTO> arrTemp, String rawJson) {
				try {
		      	  	JSONObject obj = new JSONObject(rawJson);
		      	  	if(!obj.isNull("noteList")) {
			        	JSONArray jArray = obj.getJSONArray("noteList");
			            for(int i = 0; i < jArray.length(); i++) {
	                         JSONObject json_data = jArray.getJSONObject(i);
	                         NoteDTO noteDTO = new NoteDTO();
	                         noteDTO.noteID = json_data.getInt("noteID");
	                         noteDTO.artistID = json_data.getString("artistID");
	                         noteDTO.senderDBID = json_data.getInt("senderDBID");
	                         noteDTO.receiverDBID = json_data.getInt("receiverDBID");
	                         noteDTO.senderName = json_data.getString("senderName");
	                         noteDTO.receiverName = json_data.getString("receiverName");
	                         noteDTO.senderImgUrl = json_data.getString("senderImgUrl");
	                         noteDTO.receiverImgUrl = json_data.getString("receiverImgUrl");
	                         noteDTO.content = json_data.getString("content");
	                         noteDTO.sendTime = json_data.getString("sendTime");
	                         noteDTO.status = json_data.getInt("status");
	                         arrTemp.add(noteDTO);
			           }
		      	  	}	
				}catch(Exception e) {
					System.out.println("parsingJson_getNoteList 에러 : " + e);
				}
				return null;
			}
		});
	}
	
	/**
	 * Empties the adapter and returns the paging flags to their start, so the next startRefresh
	 * loads from position 0.
	 */
	private void clearListToZero(NewsListBundle bundle) {
		bundle.isAutoRefreshing = false;
		
		if(bundle.adapter != null)
			bundle.adapter.clear();
		
		bundle.iStartPos = 0;
		bundle.isNeedRefresh = false;
		bundle.isEndOfList = false;
	}
	
	/**
	 * Returns the bundle of the list now shown, chosen by currPushedNewsType.
	 */
	private NewsListBundle getCurrBundle() {
		NewsListBundle bundle = null;
    	switch(currPushedNewsType) {
			case Alarm:
				bundle = nbPushedMsg;
				break;
			case Note:
				bundle = nbNote;
				break;
    	} 
    	return bundle;
	}
	
	/**
	 * Records the chosen type and shows only the matching list and tab.
	 */
	private void setNewsTypeSelected(NewsType newsType) {
		currPushedNewsType = newsType;
		switch(newsType) {
	    	case Alarm:
				butAlarmList.setSelected(true);
				butWhisperList.setSelected(false);
				
				nbPushedMsg.listView.setVisibility(View.VISIBLE);
				nbNote.listView.setVisibility(View.GONE);
	    		break;
	    	case Note:
				butAlarmList.setSelected(false);
				butWhisperList.setSelected(true);
				
				nbPushedMsg.listView.setVisibility(View.GONE);
				nbNote.listView.setVisibility(View.VISIBLE);
	    		break;
		}
	}
	
	/**
	 * Loads the next page from the database into the adapter on the calling thread, then posts the
	 * view update. Mode.BOTH, which allows a pull from the end to load more, is set only while the
	 * list has items and has not hit its end. If the list still reports refreshing, the same
	 * runnable reposts itself every 500 ms; it redraws again but does not add rows.
	 */
	protected void startRefresh(final NewsListBundle bundle) {
		if( bundle.listView == null || bundle.adapter == null)
			return;
		
		bundle.isAutoRefreshing = true;
		bundle.isNeedRefresh = false;
		
		bundle.adapter.addAll(getNewsList(this, bundle));
		handler.post(new Runnable() {
			@Override
			public void run() {
				bundle.adapter.notifyDataSetChanged();
				bundle.listView.onRefreshComplete();
		
				if(bundle.adapter.getCount() != 0 && !bundle.isEndOfList) 
					bundle.listView.setMode(Mode.BOTH);
				else
					bundle.listView.setMode(Mode.PULL_FROM_START);
				
				bundle.tvNewsArrived.setVisibility(View.INVISIBLE);
				bundle.isAutoRefreshing = false;
				if(bundle.listView.isRefreshing()) {
					System.out.println("isRefreshing - retry onRefreshComplete");
					handler.postDelayed(this, 500);
				} 
			}
		});
	}
	
	/**
	 * Pages hold 20 rows. For example, the first call reads from 0 and leaves iStartPos at 20, and
	 * the next call reads from 20. An empty page sets isEndOfList, but iStartPos still advances.
	 */
	private ArrayList<Object> getNewsList( Context context, NewsListBundle bundle) {
		ArrayList<Object> result = null;
		switch(bundle.newsType) {
	    	case Alarm:
	    		int startPos = bundle.iStartPos;
	    		result = DBHandler.getInstance().getPushedAlarmList(startPos);
	    		bundle.iStartPos += 20;
	    		if(result.size() == 0) bundle.isEndOfList = true; 
	    		break;
	    	case Note:
	    		startPos = bundle.iStartPos;
	    		result = DBHandler.getInstance().getNoteList(startPos);
	    		bundle.iStartPos += 20;
	    		if(result.size() == 0) bundle.isEndOfList = true; 
	    		break;
		}
		return result;
	}
	
	/**
	 * Builds the nav header; userViewListener serves both of its buttons.
	 */
	private View initUserView() {
		View v = getLayoutInflater().inflate(R.layout.listitem_gnb_header, null,false);
		
		ivGnbHeaderBg = (ImageView)v.findViewById(R.id.ivGnbHeaderBg);
		butLogin = (FrameLayout)v.findViewById(R.id.butLogin);
		butLogin.setBackgroundResource(R.drawable.fg_gnb_pf_area);
		vFromAddictedGroup = v.findViewById(R.id.vFromAddictedGroup);
		tvFromAddicted1 = (TextView)v.findViewById(R.id.tvFromAddicted1);
		tvFromAddicted2 = (TextView)v.findViewById(R.id.tvFromAddicted2);
		tvLogin = (TextView)v.findViewById(R.id.tvLogin);
		tvLoginGuide = (TextView)v.findViewById(R.id.tvLoginGuide);
		ivUser = (ImageView)v.findViewById(R.id.ivUser);
		butShowAddictList = v.findViewById(R.id.butShowAddictList);
		
		vNameArrow = v.findViewById(R.id.vNameArrow);
		tvUserName = (TextView)v.findViewById(R.id.tvUserName);
		
		butLogin.setOnClickListener(userViewListener);
		butShowAddictList.setOnClickListener(userViewListener);
		
		return v;
	}
	
	/**
	 * Handles message 2000. While the state is LOGING, it redraws the header and reposts itself
	 * after 1000 ms. Once the counter exceeds 30, so after 31 such checks, it stops polling and
	 * resets the counter. Any other state resets the counter and refreshes the whole nav drawer
	 * once.
	 */
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		public void handleMessage( Message msg) {
			switch(msg.what) {
			case 2000:
				if(MainUserCtrl.getInstance().loginState == LoginState.LOGING) {
					refreshUserProfile();
					loginRetryCount++;
					
					// timeout은 30초 까지만
					if(loginRetryCount > 30) {
						loginRetryCount = 0;
					} else {
						loginHandler.sendEmptyMessageDelayed(2000, 1000);
					}
				} else {
					loginRetryCount = 0;
					refreshGnb();
				}
				break;
			}
		};
	};
	
	private int loginRetryCount = 0;
	
	/**
	 * Returns until the header views exist. It redraws the header for four cases: logged in (name
	 * and photo), failed (try again), logged out (cached blur cleared), or logging in / other
	 * (login prompt).
	 */
	private void refreshUserProfile() {
		if( butLogin == null)
			return;
		
		vFromAddictedGroup.setVisibility(View.GONE);
		butLogin.setClickable(true);
	    if(MainUserCtrl.getInstance().loginState==LoginState.LOGINED) {
	    	setLoginViewVisibility(true);
	    	
	    	AddictedDTO dto = MainUserCtrl.getInstance().currAddictedDTO;
	    	if(dto.artistID != null) {
	    		tvUserName.setText(MainUserCtrl.getInstance().userInfo.name);
	    	} else {
	    		tvLoginGuide.setVisibility(View.GONE);
	    		tvUserName.setVisibility(View.VISIBLE);
	    		tvUserName.setText(MainUserCtrl.getInstance().userInfo.name);
	    	}

	    	refreshUserProfileImage();
	    } else if(MainUserCtrl.getInstance().loginState== LoginState.FAILED) {
	    	setLoginViewVisibility(false);
	    	tvLogin.setText(R.string.tryAgain);
	    	tvLoginGuide.setText(R.string.tryAgain);
	    } else {
	    	
	    	// Logging out drops the cached blurred background and hides it, so the next user's
	    	// photo builds a new blur.
	    	if(MainUserCtrl.getInstance().loginState== LoginState.LOGOUT) {
	    		imageLoader.getMemoryCache().remove("blurBg");
	    		ivGnbHeaderBg.setVisibility(View.GONE);
	    	}
	    	setLoginViewVisibility(false);
	    	
	    	if(MainUserCtrl.getInstance().loginState== LoginState.LOGING) {
	    		// The login button is not clickable while a login is in progress.
	    		butLogin.setClickable(false);
	    		tvLogin.setText(R.string.loging);
	    		tvLoginGuide.setText(R.string.loging);
	    	} else {
	    		tvLogin.setText(R.string.login);
	    		tvLoginGuide.setText(Html.fromHtml(getString(R.string.loginDesc_html)));
	    	}
	    }
	}
	
	/**
	 * Switches the header between the profile look (name shown) and the login look (placeholder
	 * photo, login text and guide, arrow hidden).
	 */
	private void setLoginViewVisibility(boolean isShowLoginView) {
		if(isShowLoginView) {
    		butLogin.setForeground(getResources().getDrawable(R.drawable.fg_gnb_pf));
	    	tvLogin.setVisibility(View.GONE);
	    	tvUserName.setVisibility(View.VISIBLE);
	    	tvLoginGuide.setVisibility(View.GONE);
		} else {
			vNameArrow.setVisibility(View.GONE);
			butLogin.setForeground(getResources().getDrawable(R.drawable.fg_gnb_pf_logout));
			ivUser.setImageResource(R.drawable.white_c_shape);
	    	tvLogin.setVisibility(View.VISIBLE);
	    	tvUserName.setVisibility(View.GONE);
	    	tvLoginGuide.setVisibility(View.VISIBLE);
		}
	}
	
	private void refreshUserProfileImage() {
		if(ivUser == null)
			return;
			
		butLogin.setForeground(getResources().getDrawable(R.drawable.fg_gnb_pf));
		setUserImage();
	}
	
	/**
	 * Evicts the cached blur when the profile URL differs from lastPfImgUrl. After a load,
	 * getBluredBg reuses the cached blur or builds one with radius 15. lastPfImgUrl is updated
	 * only when that blur succeeds.
	 */
	private void setUserImage() {
		String url = LocalUtil.getFullProfileImgPath(MainUserCtrl.getInstance().userInfo.imgUrl,LocalUtil.Size.Medium);
		if(url != null && url.equals(lastPfImgUrl) == false)
			imageLoader.getMemoryCache().remove("blurBg");
		
		imageLoader.displayImage( url, ivUser, AUIL_Options.getUserProfileCircleOptions(),new ImageLoadingListener() {
			@Override public void onLoadingStarted(String imageUri, View view) { }
			@Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
			@Override public void onLoadingCancelled(String imageUri, View view) { }
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage!= null) {
					ivGnbHeaderBg.setVisibility(View.VISIBLE);
					ivGnbHeaderBg.setImageBitmap(getBluredBg(loadedImage));
				}
			}
			
			private Bitmap getBluredBg(Bitmap loadedImage) {
				Bitmap bg = imageLoader.getMemoryCache().get("blurBg");
				if(bg == null) {
					bg = BitmapUtil.blur(loadedImage, 15);
					if(bg != null) {
						lastPfImgUrl = url;
						imageLoader.getMemoryCache().put("blurBg", bg);
					}
				}
				return bg;
			}
		});
	}
	
	/**
	 * The list toggle works only when logged in and swaps between the nav items and the addicted
	 * list, restyling the header to match. The login button opens the user page when logged in,
	 * retries after a failure, and opens the login activity for LOGOUT or INVALID. Any other state
	 * does nothing.
	 */
	View.OnClickListener userViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.butShowAddictList) {
				switch(MainUserCtrl.getInstance().loginState) {
					case LOGINED:
						if(gnbListType == 0) {
							lvGnb.setAdapter(lvGnbAddictListAdapter);
							((View)lvGnb.getParent()).setBackgroundResource(R.color.ar_gnb_bg);
							tvUserName.setTextColor(getResources().getColor(R.color.ar_main_text_color));
							tvUserName.setTypeface(null, Typeface.NORMAL);
							gnbListType = 1;
							butShowAddictList.setBackgroundResource(R.drawable.but_bg_gnb_item_user_curr);
							vNameArrow.setBackgroundResource(R.drawable.icon_gnb_arrow_down);
						} else if(gnbListType == 1) {
							lvGnb.setAdapter(lvGnbAdapter);
							((View)lvGnb.getParent()).setBackgroundResource(R.color.ar_gnb_bg_bottom);
							tvUserName.setTextColor(getResources().getColor(R.color.white));
							tvUserName.setTypeface(null, Typeface.BOLD);
							gnbListType = 0;
							butShowAddictList.setBackgroundResource(R.drawable.but_bg_gnb_name);
							vNameArrow.setBackgroundResource(R.drawable.icon_gnb_arrow_down_op);
						}
						break;
					default:break;
				}
			} else if(id == R.id.butLogin) {
				switch(MainUserCtrl.getInstance().loginState) {
				case LOGINED:
			    	UserPageBaseActivity.startUserPage(FandomGnbActivity.this);
			    	break;
				case FAILED:
					tvLogin.setText(R.string.loging);
		    		tvLoginGuide.setText(R.string.loging);
					MainUserCtrl.getInstance().retryLogin(FandomGnbActivity.this);
					break;
				case LOGOUT:
				case INVALID:
					Intent logoutIntent = new Intent("fandom.intent.action.fxFandom.LoginActivity");
					logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(logoutIntent);
					break;
				default:break;
				}
			}
		}
	};
		
	/**
	 * Positions include the header row. On the user list, a position of 0 or more after removing
	 * the header either opens the add screen, chosen by isAddAddictPos, or hands the chosen entry
	 * to onGnbUserChangeClickListener.
	 */
	private AdapterView.OnItemClickListener getGnbClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(gnbListType == 0) {
					onGnbItemClickListener(parent, view, position, id);
				} else if(gnbListType == 1) {
					int hederCount = lvGnb.getHeaderViewsCount();
					int i = position - hederCount;
					if(i >= 0 ) {
						if(lvGnbAddictListAdapter.isAddAddictPos(i)) {
							AddictedRegisterBaseActivity.startActivity(FandomGnbActivity.this);
						} else {
							AddictedDTO newAddictedDTO = lvGnbAddictListAdapter.getItem(i);
							onGnbUserChangeClickListener(newAddictedDTO);
						} 
					}
				}
			}
			
		    private void onGnbItemClickListener(AdapterView<?> parent, View view, int position, long id) {
	    		int hederCount = lvGnb.getHeaderViewsCount();
	    		// Taps on the header itself are ignored; only positions inside the adapter's range
	    		// are looked up.
	    		if(position < hederCount) return;
	    		
	    		int itemPos = position - hederCount;
	    		if(itemPos >= 0 && itemPos < lvGnbAdapter.getCount()) {
		    		GnbItem item = lvGnbAdapter.getItem(itemPos);
		    		if(item != null && item != currGnbItem) {
		    			onGnbItemClicked(item);
					}
		    		mDrawerLayout.closeDrawers();
	    		} 
	    	}
		};
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			boolean isGnb = (mDrawerToggle == null) ? false : mDrawerToggle.isDrawerIndicatorEnabled();
			onShowGnbClicked(isGnb);
	        return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * With a drawer open, an open news drawer is closed, and the nav drawer opens in its place if
	 * isGnb; an open nav drawer is closed. With no drawer open, the home button acts as back
	 * unless it shows the indicator on a top activity with no stacked fragments, in which case it
	 * opens the nav drawer.
	 */
	protected void onShowGnbClicked(boolean isGnb) {
		if(isOpenDrawers()){
			if(mDrawerLayout.isDrawerOpen(vPushedNewsRoot)){
				mDrawerLayout.closeDrawer(vPushedNewsRoot);
				if(isGnb) {
					mDrawerLayout.openDrawer(vGnb);
				} 
			}
			
			if(mDrawerLayout.isDrawerOpen(vGnb)){
				mDrawerLayout.closeDrawer(vGnb);
			}
		} else {
			if(!isGnb) {
				onBackPressed();
			} else if(isShowIndicator()) {
				mDrawerLayout.openDrawer(vGnb);
			} else {
				onBackPressed();
			}
		} 
	}
	
	/**
	 * Returns false when the drawer layout or either drawer is missing, or when neither drawer is
	 * open.
	 */
	private boolean isOpenDrawers() {
		if(mDrawerLayout == null || vPushedNewsRoot == null || vGnb == null ||
			(!mDrawerLayout.isDrawerOpen(vPushedNewsRoot) && !mDrawerLayout.isDrawerOpen(vGnb))) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if(mDrawerToggle != null)
			mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		if(mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * True only on a top activity whose fragment back stack is empty; hasBackStackFragment comes
	 * from the superclass.
	 */
	private boolean isShowIndicator() {
		boolean isShowIndicator = false;
		if(isTop) {
			if(!hasBackStackFragment()) {
				isShowIndicator = true;
			} else {
				isShowIndicator = false;
			}
		}
		return isShowIndicator;
	}
	
	private void setActionBarArrowDependingOnFragmentsBackStack() {
		// This runs on every back-stack change, so it also undoes any lock set by
		// closeAndDisableDrawer.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if(mDrawerToggle != null)
			mDrawerToggle.setDrawerIndicatorEnabled(isShowIndicator());
		
		// gnbViewID is inherited. When it is non-zero, that custom image is switched between the
		// drawer icon and the back icon to match the indicator.
		if(gnbViewID != 0) {
			ImageView v = (ImageView)findViewById(gnbViewID);
			if(v != null) {
				if(isShowIndicator()) {
					v.setImageResource(R.drawable.ab_gnb);
				} else {
					v.setImageResource(R.drawable.ab_back);
				}
			}
		}
	} 
	
	/**
	 * Posted through the handler. The select-all button is selected only when every item of the
	 * current list is checked; the first element's type decides which flag is read. A non-empty
	 * list of any other type counts as all selected, and an empty list leaves the state unchanged.
	 */
	public void checkSelectAll() {
		handler.post(new Runnable() {
				@Override
				public void run() {
					boolean isAll = true;
					
						List<Object> list = getCurrBundle().adapter.getList();
						if(list != null && list.size() > 0 && list.get(0) instanceof PushedAlarmDTO) {
							for(Object item : list) {
								PushedAlarmDTO alarmDTO = (PushedAlarmDTO)item;
								if(!alarmDTO.isDeleteCheck) {
									isAll = false;
									break;
								}
							}
							isAllSelected = isAll;
							butSelectAllForDelete.setSelected(isAll);
						} else if(list != null && list.size() > 0 && list.get(0) instanceof NoteDTO) {
								for(Object item : list) {
									NoteDTO noteDTO = (NoteDTO)item;
									if(!noteDTO.isDelete) {
										isAll = false;
										break;
									}
								}
								isAllSelected = isAll;
								butSelectAllForDelete.setSelected(isAll);
						} else if(list != null && list.size() > 0) {
								isAllSelected = isAll;
								butSelectAllForDelete.setSelected(isAll);
						}
					
				}
		});
		
	}
	
	/**
	 * Subclass hooks for alarm taps; the fandom info passed in is built from the alarm's artist
	 * fields.
	 */
	public abstract void onBoardCommentClicked(MessageDTO parentMsg, PushedAlarmDTO pushedDTO, FandomInfoBaseDTO fandomInfo); 
	public abstract void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfo);
	
	public abstract void onGnbItemClicked(GnbItem gnbItem);
	public abstract void onGnbUserChangeClickListener(AddictedDTO newAddictedDTO);
	
	/**
	 * Static entry point for other code. It reaches only the instance registered in onResume and
	 * cleared in onPause, and it runs refreshAllNewsCount, which updates counts and refresh flags
	 * but does not reload the lists.
	 */
	public static void refreshBundleIfFandomGnbActivity(Context context) {
		FandomGnbActivity gnbActivity = ((FandomBaseApplication)context.getApplicationContext()).getCurrentGnbActivity();
		
		if(gnbActivity != null) {
			gnbActivity.refreshAllNewsCount();
		}
	}
	
	/**
	 * On a top activity, back does nothing unless the current step fragment is null or allows it.
	 * If that fragment is the first one, FinishHelper decides whether to go back, and an exception
	 * from the superclass falls back to finish. Otherwise the superclass handles back normally.
	 */
	protected void onBackPressedInTop(final boolean isTop) {
		if(isTop) {
			if((currStepFragment == null) || currStepFragment.allowBackPressed()) {
				if(firstFragment == currStepFragment){
		            if (FinishHelper.onBackPressed(this)) {
		                try {
		                    super.onBackPressed();
		                } catch (Exception e) {
		                    finish();
		                }
		            }
		        } else {
		        	super.onBackPressed();
		        }
			}
		} else {
			super.onBackPressed();
		}
	}
	
	
}
