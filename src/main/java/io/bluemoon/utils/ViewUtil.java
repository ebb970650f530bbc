/*
 * Static helpers for text, fragments and images. The main flow turns user mentions written as
 * ":[id]" into styled text. AddBubble appends a mention to an EditText and draws it as an
 * ImageSpan; MakeBmCall renders that bitmap on the shared five-thread pool while the caller waits.
 * checkBubbleText and convertStrToBubble replace each marker with its coloured ID, and
 * removeGarbegeBubbleWord reduces the markers to plain IDs. makeDenyText turns a
 * "devilUser_lv_..._denyTime_..." code into a blocked-user notice, shown as a Crouton or a Toast.
 * The valid-state icons are cached in static fields on first request, and DownloadImageTask
 * belongs to a ViewUtil instance made through the constructor.
 */
package io.bluemoon.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class ViewUtil
{
	// 말풍선 형식 :[아이디]
	private static String preBubble = ":[";
	private static String sufBubble = "]";
	/**
	 * Three characters, ":[" plus "]": what each mention adds to the text. AddBubble uses it for
	 * its length check, and the bubble parsers use it to shift offsets after each replacement.
	 */
	public static int bubbleExtraSpace = preBubble.length() + sufBubble.length();

	/**
	 * Shared by every getBitmap call. Each call waits for its own task, so the caller still blocks
	 * until the bitmap is ready.
	 */
	static	ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	/**
	 * readMore stays hidden unless content is cut. The text is first cut to lineNum lines when
	 * StringUtil.cutLine finds that many line breaks. If it is still longer than maxTextCount, it
	 * is cut to maxTextCount - 1 characters: with 100, a 150-character text keeps 99.
	 */
	public static String cutToSetText(TextView readMore, String content, int lineNum, final int maxTextCount)
	{
		String cutted = StringUtil.cutLine(content, lineNum);
		int visibility = View.GONE;
		if(cutted != null)
		{
			content = cutted;
			visibility = View.VISIBLE;
		}

		if(content.length() > maxTextCount)
		{
			content = content.substring(0, maxTextCount - 1);
			visibility = View.VISIBLE;
		}

		readMore.setVisibility(visibility);
		return content;
	}

	/**
	 * Finds target by reference among the visible rows and has the adapter rebind that row into
	 * its existing child view, so one row updates without refreshing the list. Child indexes count
	 * from the first visible position, and errors are ignored.
	 */
	public static void redrawRow(AbsListView lv, Object target)
	{
		int start = lv.getFirstVisiblePosition();
		try
		{
			for(int i=start, j=lv.getLastVisiblePosition();i<=j;i++)
				if(target == lv.getItemAtPosition(i))
				{
					View view = lv.getChildAt(i-start);
					lv.getAdapter().getView(i, view, lv);
					break;
				}
		}
		catch (Exception e)
		{
		
		}
	}
	
	/**
	 * <font color='red'> 전체 차단된 사용자 </font>입니다.<br/>
	 * <font color='blue'>LV_3</font> 등급은 3일(00:00 시부터) 차단되었습니다.<br/>
	 * @param msg
	 */
	public static void showDevilUserCroutonUnformatted(Activity activity, String msg)
	{
		// The raw deny code becomes HTML first; see makeDenyText.
		showDevilUserCroutonFormatted(activity, makeDenyText(activity, msg));
	}
	
	/**
	 * <pre>
	 * html 형식의 문자열을 넣으면 된다.
	 * <font color='red'>전체 차단된 사용자</font>입니다.
	 * <font color='blue'>"Lv. -3"</font>등급은 (00:00)시 부터 해제됩니다.
	 * </pre>
	 * 
	 * @param msg
	 */
	public static void showDevilUserCroutonFormatted(Activity activity, String msg)
	{
		// The layout is inflated without a parent and handed to Crouton, which attaches it to
		// activity; the message may span several lines.
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_toast_for_current, null, false);
		TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);

		tvMsg.setSingleLine(false);
		tvMsg.setText(Html.fromHtml(msg));
		Crouton.make(activity, v).show();
	}

	/** the blocked-user notice of showDevilUserCroutonUnformatted, as a toast */
	public static void showDevilUserNotiToast_Unformatted(Activity activity, String msg)
	{
		// Skipped only when makeDenyText returns null, that is, for a null activity or msg. A code
		// that does not match gives "".
		String text = makeDenyText(activity, msg);
		if (text != null)
			android.widget.Toast.makeText(activity, Html.fromHtml(text), android.widget.Toast.LENGTH_LONG).show();
	}

	/**
	 * Sets the height of iv so that an image of imgWidth x imgHeight fills its width keeping its ratio.
	 * The width is viewSize.width, else the view's or the screen's; it is kept in viewSize and in the
	 * shared preference spKey for the next rows.
	 */
	public static void setViewHeight(Activity activity, ImageView iv, ViewSize viewSize, String spKey, int imgWidth, int imgHeight)
	{
		if (activity == null || iv == null || viewSize == null)
			return;
		// A width of zero or less means none is known yet. It is then taken from the view, or from
		// the screen when the view has no width yet, and stored for later calls.
		int width = viewSize.width;
		if (width <= 0) {
			width = iv.getWidth() > 0 ? iv.getWidth() : DimUtil.getScreenWidth(activity);
			viewSize.width = width;
			CommonUtil.setSharedPreferences(activity, spKey, width);
		}
		// Keeps the image ratio, with a long product so that width * imgHeight cannot overflow:
		// width 1080 and a 640 x 360 image give 607. A missing image size gives a square, and
		// maxHeight caps the result.
		int height = (imgWidth > 0 && imgHeight > 0) ? (int) ((long) width * imgHeight / imgWidth) : width;
		height = Math.min(height, viewSize.maxHeight);
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			iv.setLayoutParams(lp);
		}
	}

	/** the name drawn as a white label on the main colour, for an ImageSpan in a lock-screen message */
	public static Bitmap getLockMessageBitmap(Activity activity, String name, int textSizeDp)
	{
		// An empty name becomes a space so the measured width is not zero. Math.max below keeps
		// both sizes at least 1, since createBitmap rejects zero sizes.
		if (name == null || name.length() == 0)
			name = " ";
		android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DimUtil.getPxByDp(activity, textSizeDp));
		paint.setColor(0xFFFFFFFF);
		int pad = (int) DimUtil.getPxByDp(activity, 4);
		android.graphics.Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int w = (int) paint.measureText(name) + pad * 2;
		// Width is the text plus padding on both sides; height is the font's top-to-bottom span
		// plus one padding. The baseline at pad / 2 - fm.top puts the text top pad / 2 below the
		// edge, leaving pad / 2 above and below.
		int h = fm.bottom - fm.top + pad;
		Bitmap bm = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		android.graphics.Paint bg = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		bg.setColor(activity.getResources().getColor(R.color.mainColor));
		canvas.drawRoundRect(new android.graphics.RectF(0, 0, w, h), pad, pad, bg);
		canvas.drawText(name, pad, pad / 2 - fm.top, paint);
		return bm;
	}

	public static String makeDenyText(Context context, String denyString)
	{
		String returnStr = null;
		if(context == null || denyString == null){return returnStr;}

		// Group 1 is the level and group 2 the time, and either may carry a minus sign.
		// "devilUser_lv_-3_denyTime_24" gives level 3 after Math.abs and time 24.
		Pattern p = Pattern.compile("devilUser_lv_([-0-9]+)_denyTime_([-0-9]+)");
		Matcher m = p.matcher(denyString);

		int dpLevel = 0;
		int dTime = 0;
		try
		{
			if(m.find())
			{
				dpLevel = Integer.parseInt(m.group(1));
				dpLevel = Math.abs(dpLevel);
				dTime = Integer.parseInt(m.group(2));
			}
		}catch (Exception e){}

		returnStr= "";
		// No match, a zero value or a parse failure all give "" rather than null; null comes only
		// from null arguments.
		if(dpLevel != 0 && dTime != 0)
		{
			returnStr = context.getString(R.string.blockedUserGlobal, dpLevel, dTime);
		}

		return returnStr;
	}
	
	public static void replaceFragment(FragmentActivity activity, int replaceId, Fragment fragment, boolean isAddBack, String TAG)
	{
		// commit schedules the transaction rather than running it at once. With isAddBack, the
		// back button undoes the replacement.
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if(TAG != null)
		{
			ft.replace(replaceId, fragment, TAG);
		}
		else
		{
			ft.replace(replaceId, fragment);
		}
		if(isAddBack)
		{
			ft.addToBackStack(null);
		}
		ft.commit();
	}
	
	public static void replaceFragment(FragmentActivity activity, int replaceId, Fragment fragment, boolean isAddBack)
	{
		replaceFragment(activity, replaceId, fragment, isAddBack, null);
	}
	
	public static boolean isDuplicateBubble(String userID, String AtextView)
	{
		boolean result = false;
		
		if(userID == null || AtextView == null)
			return result;

		// Looks for an existing ":[userID]" marker; userID goes into the pattern as it is.
		Pattern p = Pattern.compile(":\\[" + userID + "\\]");
		Matcher m = p.matcher(AtextView);

		result = m.find();
		
		return result;
	}
	
	/**
	 * EditText에 유저풍 달기
	 * 
	 * @param tvBoardContent
	 * @param userID
	 */
	public static void AddBubble(Activity activity, EditText tvBoardContent, String userID, int maxLenth)
	{
		// Nothing is added unless a user is logged on, the text plus the ID and the three marker
		// characters fits in maxLenth, and the same mention is not already present. With maxLenth
		// 100, 90 characters of text and the ID "abc" make 96, which fits.
		if(!MainUserCtrl.getInstance().isLogon()){return;}
		if((tvBoardContent.length() + userID.length() + bubbleExtraSpace) > maxLenth){return;}
		if(isDuplicateBubble(userID, tvBoardContent.getText().toString())){return;}

		try
		{
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append(tvBoardContent.getText());

			Bitmap bd = getBitmap(activity, userID, true);

			sb.append(preBubble);
			sb.append(userID);
			sb.append(sufBubble);
			// The span covers the whole ":[id]" marker, so the raw marker stays in the text but is
			// drawn as the bitmap. The space appended next lies outside the span, so typing
			// continues as plain text.
			sb.setSpan(new ImageSpan(bd), sb.length() - (userID.length() + bubbleExtraSpace), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(" ");
			tvBoardContent.setText(sb);
			// Puts the cursor after the new mention.
			tvBoardContent.setSelection(tvBoardContent.length());
		}
		catch (Exception e){}

	}
	
	public static void checkBubbleText(Context context, TextView tv, String content, int colorRes)
	{
		if(context == null || tv == null || content == null){return;}

		Pattern p = Pattern.compile(":\\[(.*?)\\]");
		Matcher m = p.matcher(content);

		// The matcher is handed on already positioned at the first mention, which is why
		// convertStrToBubble reads it before calling find again.
		if(m.find())
		{
			convertStrToBubble(context, tv, content, m, colorRes);
		}
		else
		{
			tv.setText(content);
		}
	}

	/**
	 * 스트링에서 말풍선 스페셜을 먹인다.
	 * 
	 * @param context
	 * @param tv
	 * @param content
	 * @param colorRes
	 */
	public static void convertStrToBubble(Context context, TextView tv, String content, Matcher m, int colorRes)
	{
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(content);

		String id;
		int count = -1;
		do
		{
			id = m.group(1);
			count++;
			// Each earlier replacement shortened the text by bubbleExtraSpace. So the mention with
			// count n, from 0, lies 3n characters earlier in sb than in content, and its ID ends
			// 3(n+1) before the match end. In "hi :[ab] :[cd]", the second match at 9..14 is
			// replaced at 6..11 and coloured at 6..8, the "cd" of "hi ab cd".
			int adjustSpace = bubbleExtraSpace * count;
			int adjustSpaceEnd = bubbleExtraSpace * (count + 1);
			try
			{
				sb = sb.replace(m.start() - adjustSpace, m.end() - adjustSpace, id);
				adjustSpace = bubbleExtraSpace * count;
				sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), m.start() - adjustSpace, m.end() - adjustSpaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}catch (Exception e){}

		} while(m.find());
		
		tv.setText(sb);
	}

	public static String removeGarbegeBubbleWord(Context context, String content)
	{
		if(context == null || content == null){return null;}

		Pattern p = Pattern.compile(":\\[(.*?)\\]");
		Matcher m = p.matcher(content);

		String id;
		int count = -1;

		StringBuilder sb = new StringBuilder(content);
		while(m.find())
		{
			id = m.group(1);
			count++;
			// The offsets shift as in convertStrToBubble: ":[ab]x:[c]" becomes "abxc".
			int adjustSpace = bubbleExtraSpace * count;
			try
			{
				sb = sb.replace(m.start() - adjustSpace, m.end() - adjustSpace, id);
				adjustSpace = bubbleExtraSpace * count;
			}catch (Exception e){}
		}
		return sb.toString();
	}
	
	private static Bitmap getBitmap(Activity activity, String id, boolean isExistBg)
	{
		Bitmap bm = null;
		// Blocks until the pool has rendered the bitmap, and any failure returns null. An
		// OutOfMemoryError caught here also clears ImageLoader's memory cache.
		Future<Bitmap> f = executorService.submit(new MakeBmCall(activity, id, isExistBg));
		try
		{
			bm = f.get();
		} catch (Throwable e)
		{
			if(e instanceof OutOfMemoryError)
				ImageLoader.getInstance().clearMemoryCache();
		}
	    return bm;
	}

	@SuppressWarnings("unused")
	public static Object convertViewToDrawable(View view)
	{
		// An unspecified measure spec lets the view take its natural size, and it must be laid out
		// before it can draw. The drawing cache is copied before it is destroyed, so the returned
		// drawable keeps its own bitmap.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(c);
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBmp = view.getDrawingCache();
		Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
		view.destroyDrawingCache();
		BitmapDrawable bmpDrawable = new BitmapDrawable(viewBmp);
		return bmpDrawable;
	}
	
	public static class MakeBmCall implements Callable<Bitmap>
	{
		Activity activity;
		String id;
		boolean isExistBg;
		
		public MakeBmCall(Activity activity, String id, boolean isExistBg)
		{
			this.activity = activity;
			this.id = id;
			this.isExistBg = isExistBg;
		}
		
		@Override
		public Bitmap call() throws Exception
		{
			// Runs on a pool thread: builds the label view and returns the bitmap behind its
			// drawable.
			TextView tvTemp = createContactTextView(activity, id, isExistBg);
		    BitmapDrawable bd = (BitmapDrawable) convertViewToDrawable(tvTemp);
		    bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
		    Bitmap bm = bd.getBitmap();
			return bm;
		}
	}
	
	public static TextView createContactTextView(Activity activity, String text, boolean isExistBg)
	{
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(activity.getResources().getColor(R.color.bubbleColor));
		float dp = DimUtil.getDensity(activity);
		tv.setTextSize(15 * dp);
		// The bubble background is set only with isExistBg; AddBubble always passes true.
		if(isExistBg)
			tv.setBackgroundResource(R.drawable.contact_bubbles_shape);
		return  tv;
	}

	public static void setHtmlText(Context context, View v, int strId)
	{
		// Does nothing unless v is a TextView and strId is non-zero; the string is read as HTML.
		if( (context == null) || (v == null) || (strId == 0) || !(v instanceof TextView) ){return;}
		
		TextView tv = (TextView) v;
		tv.setText(Html.fromHtml(context.getString(strId)));
	}

	public static View inflaterView(Context context, int layoutID)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's XML layout parameters do not apply until the
		// caller adds the view to a parent.
		View v = inflater.inflate(layoutID, null, false);
		return v;
	}

	/**
	 * 하위 개체에 일괄적으로 적용해준다.
	 */
	public static void setEnableAll(View v, boolean value)
	{
		if(v == null){return;}

		// Applies depth first to v and every descendant.
		v.setEnabled(value);
		if (v instanceof ViewGroup)
		{
			ViewGroup viewGroup = (ViewGroup) v;
			for (int i = 0; i < viewGroup.getChildCount(); ++i)
			{
				View child = viewGroup.getChildAt(i);
				setEnableAll(child, value);
			}
		}
	}

	/**
	 * Loaded on first request from whichever context is passed, then reused by every later caller.
	 */
	private static Drawable icon_vaild_ok;
	private static Drawable icon_valid_default;

	public static Drawable getValidOkIcon(Context context)
	{
		if(icon_vaild_ok == null)
		{
			icon_vaild_ok = context.getResources().getDrawable(R.drawable.i_valid_ok);
		}
		return icon_vaild_ok;
	}

	public static Drawable getValidDefault(Context context)
	{
		if(icon_valid_default == null)
		{
			icon_valid_default = context.getResources().getDrawable(R.drawable.i_valid_default);
		}
		return icon_valid_default;
	}

	public static void clickText(TextView view, String clickableText,  ClickSpan.OnClickListener listener)
	{
		CharSequence text = view.getText();
		String string = text.toString();
		ClickSpan span = new ClickSpan(listener);

		// Only the first occurrence becomes clickable; when clickableText is absent, nothing
		// changes.
		int start = string.indexOf(clickableText);
		int end = start + clickableText.length();
		if (start == -1) return;

		// Text that is already Spannable gets the span in place; other text is wrapped in a
		// SpannableString and set back on the view.
		if (text instanceof Spannable)
		{
			((Spannable)text).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			SpannableString s = SpannableString.valueOf(text);
			s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			view.setText(s);
		}

		MovementMethod m = view.getMovementMethod();
		// Adds LinkMovementMethod unless the view already has it, so taps on the text reach the
		// span.
		if ((m == null) || !(m instanceof LinkMovementMethod))
		{
			view.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * An inner class, so it needs a ViewUtil instance; the constructor below makes one for a given
	 * ImageView. Only the first URL passed to execute is read.
	 */
	public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				// Decodes the stream into a bitmap. Any error leaves null, which onPostExecute
				// still passes to the view.
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("DownloadImageTask Error:", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			bmImage.setImageBitmap(result);
		}
	}

	public DownloadImageTask downloadImageTask;

	public ViewUtil(ImageView imageView) {
		downloadImageTask = new DownloadImageTask(imageView);
	}

	/** Called once, after the view's first layout (its size is known then). */
	public interface OnCustomGlobalLayoutListener {
		void onGlobalLayout();
	}

	public static void addOnGlobalLayoutListener(final View v, final OnCustomGlobalLayoutListener listener) {
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself before calling back, so the callback runs after the
				// first layout pass only, not after later ones.
				v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				listener.onGlobalLayout();
			}
		});
	}

}
