/*
 * Keeps the lock screen's settings in one shared-preferences store and applies them to the views
 * that the lock screen and its settings screens pass in. The preference getters and setters go
 * through getSp and setSp. A stored pos for the clock, font or bubble style is used as an index
 * into the matching id array, so it must stay within that array's length. Message text comes from
 * getStarComment, which queries the database with ever looser reuse windows; setMessageStyle then
 * picks one style id and runs setBg, setTextStyle and setLayoutParams on the same views. Picture
 * saving shows a progress dialog, works on a new thread and dismisses the dialog through the given
 * handler.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.DownloadTask;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.LockScreenImgDTO;
import io.bluemoon.db.dto.LockScreenImgDTO.LsImgType;
import io.bluemoon.db.dto.LockThemeDTO;
import io.bluemoon.db.dto.LsStarCommentDTO;
import io.bluemoon.externalsource.FileCache;
import io.bluemoon.externalsource.FileCache.CacheFolder;
import io.bluemoon.utils.AUIL_Util;
import io.bluemoon.utils.BitmapUtil;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.FileUtil;
import io.bluemoon.utils.LocaleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers only; the one piece of state shared between calls is the cached animation appear.
 */
public class LockScreenHelper {

	/**
	 * Which screen the message box belongs to; only Lock makes setMessageStyle hide the box when
	 * bubbles are off and makes setLayoutParams place the box below R.id.llTime.
	 */
	public static enum BubbleType {
		Lock, Factory, InputName
	}
	
	/** 일,월,화,수,목,금,토 */
	public static int sun = (int) Math.pow(2, 0);
	/**
	 * Each day is one bit, Sunday at bit 0 through Saturday at bit 6, so a set of days is the sum
	 * of its bits.
	 */
	public static int mon = (int) Math.pow(2, 1);
	public static int tue = (int) Math.pow(2, 2);
	public static int wed = (int) Math.pow(2, 3);
	public static int thu = (int) Math.pow(2, 4);
	public static int fri = (int) Math.pow(2, 5);
	public static int sta = (int) Math.pow(2, 6);
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 (SUNDAY) to 7 (SATURDAY); slot 0 keeps
	 * the index aligned, e.g. arrWeek[Calendar.MONDAY] = arrWeek[2] = mon = 2.
	 */
	public static int[] arrWeek = { 0, sun, mon, tue, wed, thu, fri, sta };

	/**
	 * weekdays = 2+4+8+16+32 = 62, weekend = 64+1 = 65, and week = 127, all seven bits set.
	 */
	public static int weekdays = mon + tue + wed + thu + fri;
	public static int weekend = sta + sun;
	public static int week = weekdays + weekend;

	/** ⓜⓜ, ⓜⓕ, ⓕⓜ, ⓕⓕ */
	public static int mm = (int) Math.pow(2, 0);
	/**
	 * One bit per gender pairing, the star's gender first and the user's second; getUserTarget
	 * picks exactly one, e.g. getMyGender true with a non-male star gives fm = 4.
	 */
	public static int mf = (int) Math.pow(2, 1);
	public static int fm = (int) Math.pow(2, 2);
	public static int ff = (int) Math.pow(2, 3);

	/** Hours since last use, relaxed in this order until a star comment is found. */
	private static final int[] scRepeatLimitTimes = { 30, 15, 5, 1, 0, };

	/**
	 * Order matters: a stored MsgStyle pos and a theme's balloonStyle.type both index this array,
	 * and setBg, setTextStyle and setLayoutParams branch on the id it yields.
	 */
	public static final int[] arrMsgSytleStrId = new int[] {
		R.string.simple,
		R.string.kakaotalk,
		R.string.line,
		R.string.facebook
	};

	/**
	 * The same array object under a second name, so a change made through either name is seen
	 * through both.
	 */
	public static final int[] arrMsgStyleStrId = arrMsgSytleStrId;

	/**
	 * Indexed by the stored ClockPos; setClockLocation cycles through it in this order, wrapping
	 * from the last entry back to the first.
	 */
	public static final int[] arrClockPosStrId = new int[] {
		R.string.center,
		R.string.rightTop,
		R.string.leftTop
	};
	
	/**
	 * Parallel to arrClockFontUrl: the same pos gives a font's label and its download URL, so both
	 * arrays must keep the same length and order.
	 */
	public static final int[] arrClockFontStrId = new int[] {
		R.string.latoThin,
		R.string.latoBlack,
		R.string.ubuntu,
		R.string.allerEnglish,
	};
	
	/**
	 * setClockFont keys the font's cache file by this URL and downloads the font from it when the
	 * file is missing.
	 */
	public static final String[] arrClockFontUrl = new String[] {
		"http://cdn.fonthost.example/p/fonts/lato-thin.ttf",
		"http://cdn.fonthost.example/p/fonts/lato-black.ttf",
		"http://cdn.fonthost.example/p/fonts/ubuntu-r.ttf",
		"http://cdn.fonthost.example/p/fonts/allerdisplay.ttf",
	};

	/**
	 * False until setActive(c, true) has stored true, because the default passed to getSp is
	 * false.
	 */
	public static boolean isActive(Context c) {
		boolean value = (Boolean) getSp(c, "isActiveLockScreen", false);
		return value;
	}

	public static void setActive(Context c, boolean bool) {
		setSp(c, "isActiveLockScreen", Boolean.valueOf(bool));
	}
	
	/**
	 * Only tvTime gets the font. A cached file is applied at once; a missing one is downloaded
	 * into the cache file and applied on success, unless ifExistAssign is true, which leaves the
	 * typeface unchanged.
	 */
	public static void setClockFont(Context c, final TextView tvTime, final TextView tvDate, final boolean ifExistAssign){
		// Any failure here, including a stored pos outside arrClockFontUrl, is caught and ignored.
		try {
			int fontPos = getClockFontPos(c);
			String url = arrClockFontUrl[fontPos];
			
			// A null file from the cache skips both applying and downloading.
			File f = FileCache.getInstance(c).getFile(CacheFolder.Fonts, url);
			if(f != null){
				if(f.exists()){
					Typeface typeface = Typeface.createFromFile(f);
					tvTime.setTypeface(typeface);
				} else if(!ifExistAssign){
					DownloadTask task = new DownloadTask(c, f, R.string.fontDownloading, true );
					task.setDownloadListener(
							new DownloadTask.DownloadListener() {
								@Override
								public void onSuccess(File file) {
									// A downloaded file that cannot be read as a font is ignored,
									// leaving the previous typeface.
									try {
										Typeface typeface = Typeface.createFromFile(file);
										tvTime.setTypeface(typeface);
									} catch (Throwable e) {
									}
								}
								@Override
								public void onError(String result) {
								}
							});
					task.execute(url);
				}
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Default 0 selects the first font in arrClockFontStrId and arrClockFontUrl.
	 */
	public static int getClockFontPos(Context c){
		int value = (Integer) getSp(c, "ClockFont", 0);
		return value;
	}

	public static void setClockFontPos(Context c, int pos) {
		setSp(c, "ClockFont", Integer.valueOf(pos));
	}

	public static int getClockFontStrId(Context c){
		int pos = getClockFontPos(c);
		// The stored pos must be within arrClockFontStrId, or the lookup throws.
		return LockScreenHelper.arrClockFontStrId[pos];
	}

	public static int getClockStrId(Context c) {
		Integer pos = getClockPos(c);
		return pos != null ? LockScreenHelper.arrClockPosStrId[pos] : LockScreenHelper.arrClockPosStrId[0];
	}
	
	public static int getClockPos(Context c) {
		int value = (Integer) getSp(c, "ClockPos", 0);
		return value;
	}

	public static void setClockPos(Context c, int pos) {
		setSp(c, "ClockPos", Integer.valueOf(pos));
	}

	/**
	 * With doChange the stored pos advances by one and wraps, e.g. pos 2 with three positions
	 * gives (2+1) % 3 = 0; the layout is then built from the newly stored value. flTime's params
	 * are cast to RelativeLayout.LayoutParams, so flTime must sit in a RelativeLayout.
	 */
	public static void setClockLocation(Context c, View flTime, boolean doChange) {
		int currPos = getClockPos(c);
		if (doChange) {
			int newPos = (++currPos) % arrClockPosStrId.length;
			setClockPos(c, newPos);
		}
		LayoutParams params = (LayoutParams) flTime.getLayoutParams();
		float d = DimUtil.getDensity(c);
		// Top alignment is kept for every position; each branch switches the horizontal rules,
		// setting the unused ones to 0 so a rule left from the previous position does not stay
		// active.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		int clockStrId = getClockStrId(c);
		if (clockStrId == R.string.center) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			// Only the centered clock gets a top margin: 15 dp converted with the screen density,
			// e.g. 30 px at density 2.
			params.setMargins(0, (int) (15 * d), 0, 0);
		} else if (clockStrId == R.string.leftTop) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			params.setMargins(0, 0, 0, 0);
		} else if (clockStrId == R.string.rightTop) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			params.setMargins(0, 0, 0, 0);
		}
		// Setting the params back makes the view lay out again with the new rules.
		flTime.setLayoutParams(params);
	}

	/**
	 * Returns the style's string id, which the styling methods use as the style key rather than
	 * the pos.
	 */
	public static int getBubbleStyle(Context c) {
		Integer pos = LockScreenHelper.getBubbleStylePos(c);
		return pos != null ? LockScreenHelper.arrMsgSytleStrId[pos] : 0;
	}

	public static int getBubbleStylePos(Context c) {
		Integer value = (Integer) getSp(c, "MsgStyle", 0);
		return value;
	}

	public static void setBubbleStylePos(Context c, int rawPos) {
		setSp(c, "MsgStyle", Integer.valueOf(rawPos));
	}

	/**
	 * The default message is formatted with the current name from getMyName.
	 */
	public static String getDefaultMessage(Context c) {
		return c.getString(R.string.lsDefaultMsg, getMyName(c));
	}

	public static Boolean getMyGender(Context c) {
		boolean gender = false;
		Boolean value = (Boolean) getSp(c, "MyGender", gender);
		return value;
	}
	
	public static Boolean getShowBubble(Context c) {
		boolean gender = true;
		Boolean value = (Boolean) getSp(c, "ShowBubble", gender);
		return value;
	}
	
	public static void setShowBubble(Context c, boolean value) {
		setSp(c, "ShowBubble", value);
	}

	public static void setMyGender(Context c, boolean gender) {
		setSp(c, "MyGender", gender);
	}

	/**
	 * The fallback name depends on the stored gender, so an unset name follows setMyGender while a
	 * stored name does not.
	 */
	public static String getMyName(Context c) {
		String value;

		if (getMyGender(c))
			value = (String) getSp(c, "MyName", c.getString(R.string.lsDefaultManName));
		else
			value = (String) getSp(c, "MyName", c.getString(R.string.lsDefaultWomanName));

		return value;
	}

	public static void setMyName(Context c, String myName) {
		setSp(c, "MyName", myName);
	}

	public static String getStarName(Context c) {
		String value = (String) getSp(c, "StarName", c.getString(R.string.starName));
		return value;
	}

	public static void setStarName(Context c, String starName) {
		setSp(c, "StarName", starName);
	}

	/**
	 * With no stored path the default "Empty" still yields a File, so callers receive a File
	 * object rather than null and must check exists().
	 */
	public static File getStarProfileImgFile(Context c) {
		String path = (String) getSp(c, "StarProfileImg", "Empty");
		
		return path != null ? new File(path) : null;
	}

	public static void setStarProfileImgFile(Context c, File file) {
		setSp(c, "StarProfileImg", file.getAbsolutePath());
	}

	public static int getLastStarCommentIndex(Context c) {
		return (Integer) getSp(c, "STAR_COMMENT_INDEX", 0);
	}

	public static void setLastStarCommentIndex(Context c, int index) {
		setSp(c, "STAR_COMMENT_INDEX", index);
	}
	
	/**
	 * Fixed target bits for the star side: fm + ff = 4 + 8 = 12.
	 */
	public static int getStarTarget() {
		return LockScreenHelper.fm + LockScreenHelper.ff;
	}
	
	/**
	 * Combines getMyGender and getStarGender into one pair bit, which getStarComment puts into its
	 * query.
	 */
	public static int getUserTarget(Context c) {
		int target;

		boolean isStarMan = getStarGender(c);

		if (getMyGender(c)) {
			if (isStarMan)
				target = LockScreenHelper.mm;
			else
				target = LockScreenHelper.fm;
		} else {
			if (isStarMan)
				target = LockScreenHelper.mf;
			else
				target = LockScreenHelper.ff;
		}
		return target;
	}

	public static Boolean getStarGender(Context c) {
		boolean gender = false;

		return gender;
	}

	public static void setStarGender(Context c, boolean gender) {
		setSp(c, "StarGender", gender);
	}

	/**
	 * Every key lives in the one preferences file LockScreenPre; callers cast the result to the
	 * type of their default, so each key must always be written with that same type.
	 */
	private static Object getSp(Context c, String category, Object defaultValue) {
		return CommonUtil.getSharedPreferences(c, "LockScreenPre", category, defaultValue);
	}

	private static void setSp(Context c, String category, Object obj) {
		CommonUtil.setSharedPreferences(c, "LockScreenPre", category, obj);
	}

	/**
	 * Uses the stored name, or the gender-based default name, as myName.
	 */
	public static LsStarCommentDTO getStarComment(Context c, boolean onlyInclueMyName) {
		return getStarComment(c, onlyInclueMyName, getMyName(c));
	}

	/** a star comment that calls the user myName */
	public static LsStarCommentDTO getStarComment(Context c, boolean onlyInclueMyName, String myName) {
		// Tries each reuse window from scRepeatLimitTimes in order, so a comment whose last use is
		// at least 30 hours ago is preferred, then 15, 5 and 1, and finally 0, where lastUse is
		// the current time.
		LsStarCommentDTO result = null;

		int limit;

		for (int i = 0, len = scRepeatLimitTimes.length; i < len; i++) {

			limit = scRepeatLimitTimes[i];

			// The query DTO carries the current hour as start, the cut-off time as lastUse,
			// today's day bit and the user's pair bit; DBHandler.getLsStarComment applies them as
			// filters.
			LsStarCommentDTO dto = new LsStarCommentDTO();
			Calendar cal = Calendar.getInstance();
			dto.start = cal.get(Calendar.HOUR_OF_DAY);
			Calendar limitCal = DateUtil.addHour(-limit);
			dto.lastUse = limitCal.getTimeInMillis();

			// e.g. on a Wednesday DAY_OF_WEEK is 4 and arrWeek[4] = wed = 8.
			int tmpdda = cal.get(Calendar.DAY_OF_WEEK);
			dto.dayOfWeek = LockScreenHelper.arrWeek[tmpdda];
			dto.target = LockScreenHelper.getUserTarget(c);
			
			result = DBHandler.getInstance().getLsStarComment(c, dto, onlyInclueMyName);

			if (result != null){
				break;
			}

		}

		// When no window matches, the default message with myName is returned; it has no database
		// row, so no use is recorded.
		if (result == null) {
			result = new LsStarCommentDTO();
			result.comment = c.getString(R.string.lsDefaultMsg, myName);
		} else {
			// Records the use of the chosen comment by its scIndex before the text is
			// personalised.
			DBHandler.getInstance().updateLsStarCommentUseTime(result.scIndex);
			
			try {
				// Every %s in the comment becomes myName, e.g. "%s, sleep well %s" with myName "X"
				// gives "X, sleep well X"; quoteReplacement keeps a $ or \ in the name literal
				// instead of reading it as a group reference.
				if(result.comment.indexOf("%s") != -1){
					String comment = result.comment;
					if (comment == null) { return null; }

					Pattern p = Pattern.compile("%s");
					Matcher m = p.matcher(comment);
					StringBuffer sb = new StringBuffer();

					while (m.find()) {
						m.appendReplacement(sb, Matcher.quoteReplacement(myName));
					}

					m.appendTail(sb);
					
					result.comment = sb.toString();
				}
			} catch (Throwable e) {
				// Only logs the error; result keeps the comment as it was read.
				System.out.println("getStarComment 에러 : " + e +  " : " + result);
			}
		}

		return result;
	}

	/**
	 * Uses the stored ShowBubble setting, which defaults to true.
	 */
	public static void refreshMessageBox(Context c, TextView tvStarName, TextView tvMessage, boolean onlyInclueMyName) {
		boolean isShowBubble = getShowBubble(c);
		refreshMessageBox(c, isShowBubble, tvStarName, tvMessage, onlyInclueMyName);
	}


	
	/**
	 * Loaded on first use from the Context of that call and reused by every later call.
	 */
	private static Animation appear = null;
	/**
	 * With bubbles off, only tvMessage changes, to a hint text, and tvStarName keeps its old text.
	 * With bubbles on, each call fetches a new comment from getStarComment, which also records
	 * that comment's use.
	 */
	public static void refreshMessageBox(Context c, boolean isShowBubble, TextView tvStarName, TextView tvMessage, boolean onlyInclueMyName) {
		if(isShowBubble){
			tvStarName.setText(LockScreenHelper.getStarName(c));
			LsStarCommentDTO dto = LockScreenHelper.getStarComment(c, onlyInclueMyName);
			if(dto != null){
				
				int bubbleStyle = getBubbleStyle(c);
				// The animation plays only for the style at index 3 of arrMsgSytleStrId and only
				// when tvMessage is already shown; the new text is set after the animation starts.
				if(bubbleStyle == R.string.facebook && tvMessage.isShown()){
					if(appear==null){
						appear = AnimationUtils.loadAnimation(c, R.anim.anim_facebook_msg);
					}

					tvMessage.startAnimation(appear);
				}
				
				tvMessage.setText(dto.comment);
			}
		}else{
			tvMessage.setText(R.string.ClickToShowBubble);
		}
	}

	/**
	 * Falls back to a random pivot picture only when the stored path is null; if the chosen file
	 * does not exist, the empty-profile icon is shown instead.
	 */
	public static void refreshStarProfile(Context c, ImageView ivStarPf) {
		File f = LockScreenHelper.getStarProfileImgFile(c);
		if(f == null){
			f = LockScreenHelper.getImgFile(c, LsImgType.Pivot);
		}
		
		if(f.exists()){
			// The image is loaded through the universal image loader, using the file-schema URI
			// built by AUIL_Util.addFileSchema.
			ImageLoader.getInstance().displayImage(AUIL_Util.addFileSchema(f), ivStarPf);
		}else{
			ivStarPf.setImageResource(R.drawable.icon_profile_img_empty);
		}
	}

	/**
	 * Picks one database entry of this kind at random, e.g. with 3 entries nextInt(3) gives 0, 1
	 * or 2, and returns null when the list is empty. BG files come from the BG cache folder and
	 * every other kind from the pivot folder.
	 */
	public static File getImgFile(Context c, LsImgType lsImgType) {
		ArrayList<LockScreenImgDTO> arrPivots = new ArrayList<LockScreenImgDTO>();
		DBHandler.getInstance().getLockScreenImageList(lsImgType, arrPivots);
		
		File file = null;
		
		if(arrPivots.size() > 0){
			Random ran = new Random();
			int pos = ran.nextInt(arrPivots.size());
			String filename = arrPivots.get(pos).getFilename();

			CacheFolder cacheFolder;
			if (lsImgType == LsImgType.BG)
				cacheFolder = CacheFolder.LockScreenBG;
			else
				cacheFolder = CacheFolder.LockScreenPivot;

			file = FileCache.getInstance(c).getFile(cacheFolder, filename);
		}
		return file;
	}

	/** the picture at pos of this kind of LockThemeHelper's current theme (or of the lock-screen pictures when there is no theme), null when there is none */
	public static File getImgFile(Context c, LsImgType lsImgType, int pos) {
		String filename = null;
		// The current theme decides the source; the database list is used only when no theme is
		// current.
		LockThemeDTO theme = LockThemeHelper.getInstance().getCurrLockTheme(c, false);
		if (theme != null) {
			ArrayList<LockThemeDTO.ImageStyle> images = theme.getImages(lsImgType);
			// A pos out of range, including a negative one, leaves filename null, so the method
			// returns null instead of throwing.
			if (pos >= 0 && pos < images.size())
				filename = images.get(pos).filename;
		} else {
			ArrayList<LockScreenImgDTO> arr = new ArrayList<LockScreenImgDTO>();
			DBHandler.getInstance().getLockScreenImageList(lsImgType, arr);
			if (pos >= 0 && pos < arr.size())
				filename = arr.get(pos).getFilename();
		}
		if (filename == null)
			return null;

		CacheFolder cacheFolder = lsImgType == LsImgType.BG ? CacheFolder.LockScreenBG : CacheFolder.LockScreenPivot;
		return FileCache.getInstance(c).getFile(cacheFolder, filename);
	}

	/**
	 * Uses the stored MsgStyle pos.
	 */
	public static void setMessageStyle(Context c, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName, TextView tvMessage, BubbleType bubbleType) {
		int msn = getBubbleStylePos(c);
		setMessageStyle(c, msn, rlMessage, flStarPf, tvStarName, tvMessage, bubbleType);
	}


	public static void setMessageStyle(Context c, int pos, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName, TextView tvMessage, BubbleType bubbleType) {
		// pos indexes arrMsgSytleStrId and must be between 0 and 3; isThemePreview is always false
		// on this path.
		setMessageStyle(c, getShowBubble(c), LockScreenHelper.arrMsgSytleStrId[pos], rlMessage, flStarPf, tvStarName, tvMessage, bubbleType, false);
	}

	/** isThemePreview: the message box of a lock theme's preview, in the bubble style of LockThemeHelper's current theme */
	public static void setMessageStyle(Context c, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName, TextView tvMessage, BubbleType bubbleType, boolean isThemePreview) {
		// Outside a preview the theme is never read; in a preview with no current theme, the
		// stored settings are used just as on the lock screen.
		LockThemeDTO theme = isThemePreview ? LockThemeHelper.getInstance().getCurrLockTheme(c, false) : null;
		if (theme == null) {
			int pos = getBubbleStylePos(c);
			setMessageStyle(c, getShowBubble(c), LockScreenHelper.arrMsgSytleStrId[pos], rlMessage, flStarPf, tvStarName, tvMessage, bubbleType, isThemePreview);
		} else {
			// The theme's own visibility and style index override the user's stored settings.
			setMessageStyle(c, theme.balloonStyle.isShow, LockScreenHelper.arrMsgSytleStrId[theme.balloonStyle.type], rlMessage, flStarPf, tvStarName, tvMessage, bubbleType, isThemePreview);
		}
	}

	/**
	 * Only the Lock box is hidden when bubbles are off; the other screens keep the box visible and
	 * restyle it in the off state. The three steps run on the same views, and setTextStyle sets
	 * the message background of the index 3 style again after setBg.
	 */
	private static void setMessageStyle(Context c, boolean isShowBubble, int msgStyle, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName, TextView tvMessage, BubbleType bubbleType, boolean isThemePreview) {
		if(!isShowBubble && rlMessage != null && bubbleType == BubbleType.Lock){
			rlMessage.setVisibility(View.GONE);
		}else{
			rlMessage.setVisibility(View.VISIBLE);
			setBg(c, isShowBubble, msgStyle, rlMessage, flStarPf, tvStarName, tvMessage, isThemePreview);
			setTextStyle(c, isShowBubble, msgStyle, rlMessage, flStarPf, tvStarName, tvMessage, isThemePreview);
			setLayoutParams(c, isShowBubble, msgStyle, rlMessage, flStarPf, tvStarName, tvMessage, bubbleType, isThemePreview);
		}
	}

	/**
	 * The first child of flStarPf is the star's picture: an FImageView on the lock screen, an FRoundedImageView in the theme screens.
	 * isThemePreview: a small preview of a lock theme (no effect on the background).
	 */
	public static void setBg(Context c, boolean isShowBubble, int msgStyle, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName, TextView tvMessage, boolean isThemePreview) {
		// Each branch sets the box and message backgrounds and a foreground and background for the
		// picture; the first three styles share the same picture frame, while the index 3 style
		// uses its own background and no foreground.
		ImageView ivStarPf = (ImageView) flStarPf.getChildAt(0);
		Drawable fg = null;

		// An id that matches no branch leaves bgId 0 and fg null, which clears both the picture's
		// background and its foreground.
		int bgId = 0;
		if(!isShowBubble){
			// In the off state the box has no background or padding, and the message gets its own
			// selector background.
			rlMessage.setPadding(0, 0, 0, 0);
			rlMessage.setBackgroundResource(R.drawable.empty_nine);
			tvMessage.setBackgroundResource(R.drawable.bubble_disable_selector);
			bgId = R.drawable.fg_ls_profile_1;
			fg = BitmapUtil.createDrawableToResID(c, bgId);
		} else if (msgStyle == R.string.simple) {
			rlMessage.setBackgroundResource(R.drawable.ls_msg_bg_simple);
			tvMessage.setBackgroundResource(R.drawable.empty_nine);
			// tvMessage's padding is cleared here, while rlMessage's padding is left as it was.
			tvMessage.setPadding(0, 0, 0, 0);
			bgId = R.drawable.fg_ls_profile_1;
			fg = BitmapUtil.createDrawableToResID(c, bgId);
		} else if (msgStyle == R.string.kakaotalk) {
			rlMessage.setBackgroundResource(R.drawable.ls_msg_bg_kakao);
			tvMessage.setBackgroundResource(R.drawable.empty_nine);
			tvMessage.setPadding(0, 0, 0, 0);
			bgId = R.drawable.fg_ls_profile_1;
			fg = BitmapUtil.createDrawableToResID(c, bgId);
		} else if (msgStyle == R.string.line) {
			rlMessage.setBackgroundResource(R.drawable.ls_msg_bg_line);
			tvMessage.setBackgroundResource(R.drawable.empty_nine);
			tvMessage.setPadding(0, 0, 0, 0);
			bgId = R.drawable.fg_ls_profile_1;
			fg = BitmapUtil.createDrawableToResID(c, bgId);
		} else if(msgStyle == R.string.facebook){
			rlMessage.setPadding(0, 0, 0, 0);
			rlMessage.setBackgroundResource(R.drawable.empty_nine);
			tvMessage.setBackgroundResource(R.drawable.ls_msg_bg_facebook);
			bgId = R.drawable.bg_ls_facebook;
			fg = null;
		}
		
		// An flStarPf with no children gives null, and the picture step is skipped.
		if(ivStarPf!=null){
			ivStarPf.setForeground(fg);
			ivStarPf.setBackgroundResource(bgId);
		}
	}

	/** isThemePreview: a small preview of a lock theme, the star's picture two thirds of its size */
	public static void setLayoutParams(Context c, boolean isShowBubble, int msgStyle, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName, TextView tvMessage, BubbleType bubbleType, boolean isThemePreview) {
		// Fresh params are built on each call, so rules from a previous style never carry over; a
		// view that gets no new params here keeps its old ones.
		LayoutParams starPfParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams rlMessageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams starNameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		int pfSize = 0;
		ImageView ivStarPf = (ImageView) flStarPf.getChildAt(0);
		
		// In the off state, the name and picture are hidden, the message is padded 20 dp on every
		// side and pfSize stays 0.
		if(!isShowBubble){
			tvStarName.setVisibility(View.GONE);
			flStarPf.setVisibility(View.GONE);
			
			int padding = (int) DimUtil.getPxByDp(c, 20);
			tvMessage.setPadding(padding, padding, padding, padding);
			
		}else{
			flStarPf.setVisibility(View.VISIBLE);

			// The picture sits at the right edge, pulled 9 dp past it by a negative margin, with
			// the message to its left and no name shown; the picture is 73 dp.
			if (msgStyle == R.string.facebook) {
				starPfParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				starPfParams.setMargins(0, 0, -(int) DimUtil.getPxByDp(c, 9), 0);
				flStarPf.setLayoutParams(starPfParams);
				
				switch (bubbleType) {
				case Lock:
					// The instanceof check leaves a box whose parent is not a RelativeLayout
					// untouched.
					if(rlMessage.getLayoutParams() instanceof LayoutParams){
						// BELOW takes effect only if R.id.llTime is a sibling inside the same
						// RelativeLayout.
						rlMessageParams.addRule(RelativeLayout.BELOW, R.id.llTime);
						rlMessageParams.setMargins(0, (int) DimUtil.getPxByDp(c, 8), 0, 0);
						rlMessage.setLayoutParams(rlMessageParams);
					}
					break;

				default:
					break;
				}

				messageParams.addRule(RelativeLayout.LEFT_OF, flStarPf.getId());
				messageParams.setMargins(0, (int) DimUtil.getPxByDp(c, 6), 0, 0);
				tvMessage.setLayoutParams(messageParams);
				tvStarName.setVisibility(View.GONE);

				pfSize = (int) DimUtil.getPxByDp(c, 73);
			}else{
				// The two styles at index 1 and 2 center the Lock box below the time with a 15 dp
				// top margin; the index 0 style keeps the box's existing params.
				if(msgStyle == R.string.kakaotalk || msgStyle==R.string.line){
					
					switch (bubbleType) {
					case Lock:
						if(rlMessage.getLayoutParams() instanceof LayoutParams){
							rlMessageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
							rlMessageParams.addRule(RelativeLayout.BELOW, R.id.llTime);
							rlMessageParams.setMargins(0, (int) DimUtil.getPxByDp(c, 15), 0, 0);
							rlMessage.setLayoutParams(rlMessageParams);
						}
						break;

					default:
						break;
					}
					
				}
				
				// The picture sits on the left with 2 dp margins, the name to its right, and the
				// message right of the picture and below the name; the picture is 60 dp.
				int margin = (int) DimUtil.getPxByDp(c, 2);
				starPfParams.setMargins(margin, margin, margin, margin);
				flStarPf.setLayoutParams(starPfParams);

				// The relative rules point at the ids of flStarPf and tvStarName, so both views
				// need ids.
				messageParams.addRule(RelativeLayout.RIGHT_OF, flStarPf.getId());
				messageParams.addRule(RelativeLayout.BELOW, tvStarName.getId());
				messageParams.setMargins((int) DimUtil.getPxByDp(c, 5), 0, 0, 0);
				tvMessage.setLayoutParams(messageParams);
				
				starNameParams.setMargins((int) DimUtil.getPxByDp(c, 5), (int) DimUtil.getPxByDp(c, 4), 0, 0);
				starNameParams.addRule(RelativeLayout.RIGHT_OF, flStarPf.getId());
				tvStarName.setVisibility(View.VISIBLE);
				tvStarName.setLayoutParams(starNameParams);

				pfSize = (int) DimUtil.getPxByDp(c, 60);
			}
			
		}

		// e.g. 60 dp at density 2 is 120 px, and a preview uses 120 * 2 / 3 = 80 px; integer
		// division rounds down.
		if(isThemePreview){
			pfSize = pfSize * 2 / 3;
		}

		// The size is written into the picture's existing FrameLayout params without calling
		// setLayoutParams on the picture, so the picture must sit directly in a FrameLayout.
		if(ivStarPf != null){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivStarPf.getLayoutParams();
			params.width = pfSize;
			params.height = pfSize;
		}
	}

	/** isThemePreview: a small preview of a lock theme (no effect on the text) */
	public static void setTextStyle(Context c, boolean isShowBubble, int msgStyle, RelativeLayout rlMessage, FrameLayout flStarPf, TextView tvStarName, TextView tvMessage, boolean isThemePreview) {
		Resources res = c.getResources();

		int white = res.getColor(R.color.white);
		int dg5 = res.getColor(R.color.dark_gray5);

		// Each branch sets the color, the size in sp and bold or normal for the texts; the index 3
		// branch leaves tvStarName untouched, since setLayoutParams hides it in that style.
		if(!isShowBubble){
			tvStarName.setTextColor(white);
			tvMessage.setTextColor(white);
			
			tvStarName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			tvStarName.setTypeface(null, Typeface.BOLD);
			tvMessage.setTypeface(null, Typeface.NORMAL);

		}else if (msgStyle == R.string.simple) {
			tvStarName.setTextColor(dg5);
			tvMessage.setTextColor(res.getColor(R.color.dark_gray4));

			tvStarName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			tvStarName.setTypeface(null, Typeface.BOLD);
			tvMessage.setTypeface(null, Typeface.NORMAL);
		} else if (msgStyle == R.string.kakaotalk) {
			tvStarName.setTextColor(white);
			tvMessage.setTextColor(white);

			tvStarName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			tvStarName.setTypeface(null, Typeface.NORMAL);
			tvMessage.setTypeface(null, Typeface.NORMAL);
		} else if (msgStyle == R.string.line) {
			tvStarName.setTextColor(white);
			tvMessage.setTextColor(white);

			tvStarName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

			tvStarName.setTypeface(null, Typeface.NORMAL);
			tvMessage.setTypeface(null, Typeface.BOLD);
		} else if (msgStyle == R.string.facebook) {
			tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tvMessage.setTypeface(null, Typeface.NORMAL);

			// Sets the same message background that setBg gives this style.
			tvMessage.setBackgroundResource(R.drawable.ls_msg_bg_facebook);
			tvMessage.setTextColor(white);
		}
	}

	/**
	 * Can be called off the UI thread, because the views are updated inside runOnUiThread. The
	 * time uses a 12-hour pattern without a day-half marker, e.g. 3:05; a "ko" language gets its
	 * own date pattern, and other languages get a pattern such as Wed, 05 Mar.
	 */
	public static void printTimeDate(final Activity activity, final TextView tvTime, final TextView tvDate) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvTime.setText(DateUtil.getToday("h:mm"));
				if (LocaleUtil.getLanguageCode(activity).equals("ko")) {
					tvDate.setText(DateUtil.getToday("M월 dd일 E요일"));
				} else {
					tvDate.setText(DateUtil.getToday("EEE, dd MMM"));
				}
			}
		});
	}

	/**
	 * Called through the handler with the saved picture's DTO, and only after a save that did not
	 * throw.
	 */
	public interface SaveImgListener {
		public void OnSuccess(LockScreenImgDTO dto);
	}

	/**
	 * Entry point for a plain Handler: wraps it and saves as a lock-screen picture, with a new
	 * name, the source file moved and a database row inserted.
	 */
	public static void saveImg_BG(final Context context, final Uri imageUri, final Handler handler, final SaveImgListener listener) {
		saveImg_BG(context, null, imageUri, toSafeHandler(handler), listener, true);
	}

	/** saves a lock theme's background picture (under filename, null: a new name) without listing it in the lock-screen pictures */
	public static void saveImg_BG(Context context, String filename, Uri imageUri, FandomHandler.SafeHandler handler, SaveImgListener listener) {
		saveImg_BG(context, filename, imageUri, handler, listener, false);
	}

	/**
	 * Adapts a Handler to SafeHandler by forwarding both post methods unchanged.
	 */
	private static FandomHandler.SafeHandler toSafeHandler(final Handler handler) {
		return new FandomHandler.SafeHandler() {
			@Override
			public boolean post(Runnable runnable) {
				return handler.post(runnable);
			}

			@Override
			public boolean postDelayed(Runnable runnable, long millis) {
				return handler.postDelayed(runnable, millis);
			}
		};
	}

	/**
	 * The dialog is shown on the calling thread, so this must be called on the UI thread; the work
	 * runs on a new thread, and the dialog is dismissed through handler in finally, whatever the
	 * outcome.
	 */
	private static void saveImg_BG(final Context context, final String name, final Uri imageUri, final FandomHandler.SafeHandler handler, final SaveImgListener listener, final boolean isLsImage) {
		DialogUtil.getInstance().showProgressDialog(context, R.string.committing);
		new Thread() {
			public void run() {
				File ori = new File(imageUri.getPath());
				File thum = null;
				Bitmap bm = BitmapUtil.getBitmapFromUri(context, imageUri);
				try {
					// Without a given name, the current time in milliseconds becomes the filename;
					// the picture and its thumbnail share this name in different folders.
					String filename = name != null ? name : "" + System.currentTimeMillis();

					File dest = FileCache.getInstance(context).getFile(CacheFolder.LockScreenBG, filename);
					// A lock-screen picture moves the source file into the cache instead of
					// copying it.
					if (isLsImage)
						ori.renameTo(dest);
					else
						FileUtil.copy(ori.getAbsolutePath(), dest.getAbsolutePath()); // a theme's picture may be the user's own photo: keep it

					thum = FileCache.getInstance(context).getFile(CacheFolder.LockScreenBG_Thum, filename);
					// The thumbnail bounds are a third of the screen each way, e.g. 1080x1920
					// gives 360x640 passed to resizeBitmap.
					int thumWidth = DimUtil.getScreenWidth(context) / 3;
					int thumHeight = DimUtil.getScreenHeight(context) / 3;
					Bitmap newBm = BitmapUtil.resizeBitmap(bm, thumWidth, thumHeight);
					BitmapUtil.SaveBitmapToFileCache(newBm, thum);
					newBm.recycle();
					
					final LockScreenImgDTO dto = new LockScreenImgDTO();
					dto.setFilename(filename);
					dto.setLsImgType(LsImgType.BG);
					
					// Only lock-screen pictures get a database row; a theme picture reaches the
					// caller only through the listener's DTO.
					if (isLsImage)
						DBHandler.getInstance().insertLockScreenImage(dto);

					if(listener != null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.OnSuccess(dto);
							}
						});
					}

				} catch (Throwable e) {
					// On failure only the thumbnail is removed; the moved or copied main file
					// stays, and the listener is not called.
					if(thum != null && thum.exists()){
						thum.delete();
					}
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			};
		}.start();
	}

	/**
	 * Entry point for a plain Handler: wraps it and saves as a lock-screen pivot with a new name
	 * and a database row.
	 */
	public static void saveImg_Pivot(final Context context, final Uri imageUri, final Handler handler, final SaveImgListener listener) {
		saveImg_Pivot(context, null, imageUri, toSafeHandler(handler), listener, true);
	}

	/** saves a lock theme's pivot picture (under filename, null: a new name) without listing it in the lock-screen pictures */
	public static void saveImg_Pivot(Context context, String filename, Uri imageUri, FandomHandler.SafeHandler handler, SaveImgListener listener) {
		saveImg_Pivot(context, filename, imageUri, handler, listener, false);
	}

	/**
	 * Unlike the background, the source file is neither moved nor copied: the decoded picture is
	 * cut to a circle and written as a new file, with no thumbnail. Errors are swallowed, so the
	 * listener then simply never runs.
	 */
	private static void saveImg_Pivot(final Context context, final String name, final Uri imageUri, final FandomHandler.SafeHandler handler, final SaveImgListener listener, final boolean isLsImage) {
		DialogUtil.getInstance().showProgressDialog(context, R.string.committing);
		new Thread() {
			public void run() {
				Bitmap bm = BitmapUtil.getBitmapFromUri(context, imageUri);
				try {
					String filename = name != null ? name : "" + System.currentTimeMillis();

					File dest = FileCache.getInstance(context).getFile(CacheFolder.LockScreenPivot, filename);
					Bitmap newBm = BitmapUtil.createCircleBitmap(bm);
					
					BitmapUtil.SaveBitmapToFileCache(newBm,  dest);
					newBm.recycle();
					
					
					final LockScreenImgDTO dto = new LockScreenImgDTO();
					dto.setFilename(filename);
					dto.setLsImgType(LsImgType.Pivot);

					if (isLsImage)
						DBHandler.getInstance().insertLockScreenImage(dto);

					if(listener != null){
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.OnSuccess(dto);
							}
						});
					}

				} catch (Throwable e) {
				} finally {
					// The decoded source bitmap is freed here whether or not the save succeeded.
					if(bm!=null){
						bm.recycle();
					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							DialogUtil.getInstance().dismissProgressDialog();
						}
					});
				}
			};
		}.start();
	}
}
