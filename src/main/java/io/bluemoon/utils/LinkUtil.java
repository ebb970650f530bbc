/*
 * Styles a ContentMentionedText for a TextView. URLs and hashtags are found by regex, and mentions
 * are placed by walking the content's spans. Each match gets a color and, when a
 * HotwordClickListener is given, a HotwordClickableSpan that routes taps to the listener by kind.
 * HotwordClickListener opens a web view, a hashtag page or a user page. When a
 * GeneralClickListener is supplied, SensibleLinkMovementMethod reports taps that land outside
 * every link.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.hashtag.HashTagActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.activity.webview.WebViewActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.PlainText;
import io.bluemoon.helper.HashTagHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LinkUtil
 *  1. 자동 링크
 *  2. 해시태그 클릭이벤트 모듈
 *  3. 멘션 클릭이벤트 모듈
 * */
public final class LinkUtil {
	/**
	 * Matches http, https or ftp followed by "://" and a run of allowed URL characters; the match
	 * ends at the first character outside that set, such as a space.
	 */
	public static final Pattern URL_PATTERN = Pattern.compile( "((https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+))" );

	public static final Pattern HASHTAG_PATTERN = HashTagHelper.HASHTAG_PATTERN;

	public final static Pattern OLD_USER_LINK_PATTERN = Pattern.compile( ":\\[(.*?)\\]" );

	private static int HASHTAG_COLOR = R.color.boardMainColor;
	private static int URL_COLOR = R.color.urlColor;
	private static int MENTION_COLOR = R.color.boardMainColor;

	public static void autoLink( FandomBaseActivity activity , TextView view, ContentMentionedText cmt ) {
		// Uses a default listener on the activity, no tap fallback, no read-more view, and
		// clickable URLs.
		autoLink( activity , view , cmt , new HotwordClickListener( activity ) , null , null , true );
	}

	public static void autoLink( Context context , TextView view , ContentMentionedText cmt , HotwordClickListener hotwordClickListener ,
	                             GeneralClickListener generalClickListener , TextView readMore) {
		autoLink( context, view , cmt , hotwordClickListener , generalClickListener , readMore , true );
	}

	/**
	 * 자동링크
	 * @param context
	 * @param view not null
	 * @param cmt null 가능
	 * @param hotwordClickListener null 가능
	 * @param generalClickListener null 가능 해당되는 링크가 없는곳을 클릭하면 친다
	 * @param readMore null 가능, null 이 아닌 경우 이곳을 클릭해야 cmt String 의 전체가 나타난다
	 */
	public static void autoLink( Context context , TextView view , ContentMentionedText cmt , HotwordClickListener hotwordClickListener ,
	                             GeneralClickListener generalClickListener , TextView readMore , boolean withUrlLink) {
		// A null cmt leaves the view's text and movement method untouched.
		if( cmt != null ) {
			String str = cmt.getText();

			if( readMore != null) {
				// Truncation happens before any matching, so every span offset below refers to the
				// shortened text.
				str = ViewUtil.cutToSetText( readMore , str , 3 , 70 );
			}

			/* 정규표현식 사용해 url 과 해시태그에 색, 밑줄(url), 굵게(해시태그) 및 링크 설정
			 * 멘션은 cmt.spans 의 위치로 색과 링크 설정
			 * */

			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append( str );
			Matcher m;

			Pattern p = URL_PATTERN;
			m = p.matcher( sb.toString() );
			while( m.find() ) {
				String url = m.group();
				int color = context.getResources().getColor( URL_COLOR );
				// A resolved color of 0 is fully transparent, so no color span is set in that
				// case.
				if (color != 0) {
					sb.setSpan( new ForegroundColorSpan( color ) , m.start() , m.end() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
				// The visible underline comes from this span. HotwordClickableSpan skips
				// ClickableSpan's default link color and underline, so all link styling comes from
				// these separate spans.
				sb.setSpan( new UnderlineSpan() , m.start() , m.end() , Spannable.SPAN_INCLUSIVE_INCLUSIVE );

				if (withUrlLink && hotwordClickListener != null) {
					HotwordClickableSpan span = new HotwordClickableSpan( false , 1 , url , hotwordClickListener );
					sb.setSpan( span , m.start() , m.end() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				}
			}

			try {
				p = HASHTAG_PATTERN;
				m = p.matcher( sb.toString() );
				while( m.find() ) {
					String hashTag = m.group();

					int color = context.getResources().getColor( HASHTAG_COLOR );
					if (color != 0) {
						sb.setSpan( new ForegroundColorSpan( color ) , m.start() , m.end() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
					}
					sb.setSpan( new StyleSpan( Typeface.BOLD ) , m.start() , m.end() , Spannable.SPAN_INCLUSIVE_INCLUSIVE );

					if (hotwordClickListener != null) {
						HotwordClickableSpan span = new HotwordClickableSpan( true , 2 , hashTag , hotwordClickListener );
						sb.setSpan( span , m.start() , m.end() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
					}
				}
			}catch (Exception e){
				L.p( "autoLink HashTag 에러  : " + e );
			}

			// Mention offsets are computed, not searched: pos advances by each PlainText's length
			// and by "@" plus each user name, so they line up only if the text is those pieces
			// joined in order. For example, spans "hi " then mention "kim" color offsets 3 to 7.
			// If an offset passes the end of a shortened text, setSpan throws and the catch logs
			// it, keeping any earlier spans.
			int pos = 0;
			try {
				for (Object o : cmt.spans) {
					if (o instanceof PlainText) {
						pos += ((PlainText) o).text.length();
					} else if (o instanceof Mention) {
						String mentionText = "@" + ((Mention) o).userName;
						int color = context.getResources().getColor( MENTION_COLOR );
						if (color != 0) {
							sb.setSpan( new ForegroundColorSpan( color ) , pos , pos + mentionText.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
						}

						if (hotwordClickListener != null) {
							HotwordClickableSpan span = new HotwordClickableSpan( true , 4 , o , hotwordClickListener );
							sb.setSpan( span , pos , pos + mentionText.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
						}

						pos += mentionText.length();
					}
				}
			}catch (Exception e){
				L.p( "autoLink Mention 에러  : " + e );
			}

			// A movement method must be set for ClickableSpans in the text to receive taps.
			view.setText( sb );

			final MovementMethod movementMethod;
			if (generalClickListener != null)
				movementMethod = new SensibleLinkMovementMethod( generalClickListener );
			else
				movementMethod = LinkMovementMethod.getInstance();

			view.setMovementMethod( movementMethod );
		}
	}

	/**
	 * 링크가 없는 곳을 클릭하면 GeneralClickListener 를 호출하는 MovementMethod
	 */
	static class SensibleLinkMovementMethod extends LinkMovementMethod{
		private GeneralClickListener listener;

		public SensibleLinkMovementMethod( GeneralClickListener listener ) {
			this.listener = listener;
		}

		/**
		 * On release, maps the touch point to a character offset: subtract padding, add scroll,
		 * then ask the layout for the line and the horizontal offset. If no ClickableSpan covers
		 * that offset, the general listener fires. super runs for every event so links keep
		 * working, and false is returned whatever super did.
		 */
		@Override
		public boolean onTouchEvent( TextView widget , Spannable buffer , MotionEvent event ) {
			if( event.getAction() == MotionEvent.ACTION_UP ) {
				int x = (int)event.getX();
				int y = (int)event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical( y );
				int off = layout.getOffsetForHorizontal( line , x );

				ClickableSpan[] link = buffer.getSpans( off , off , ClickableSpan.class );

				if( link.length == 0 ) {
					if( listener != null )
						listener.onGeneralClicked();
				}
			}

			super.onTouchEvent( widget , buffer , event );
			return false;
		}
	}

	public interface GeneralClickListener {
		void onGeneralClicked();
	}

	static class HotwordClickableSpan extends ClickableSpan {
		private int type; // 1 : link  2 : hashtag  4 : mention
		private Object data;
		private HotwordClickListener listener;
		private boolean isRemoveUnderline = false;

		public HotwordClickableSpan( boolean isRemoveUnderline , int type , Object data , HotwordClickListener listener ) {
			this.isRemoveUnderline = isRemoveUnderline;
			this.type = type;
			this.data = data;
			this.listener = listener;
		}

		@Override
		public void onClick( View widget ) {
			switch( type ) {
				case 1 :
					listener.onLinkClicked( (String)data );
					break;
				case 2 :
					listener.onHashTagClicked( (String)data );
					break;
				case 4 :
					listener.onUserMentionClicked( (Mention)data );
					break;
			}
		}

		/**
		 * super is not called, so ClickableSpan's default styling is never applied; only the
		 * underline is switched off when requested.
		 */
		@Override
		public void updateDrawState( TextPaint ds ) {
			if( isRemoveUnderline )
				ds.setUnderlineText( false );
		}
	}

	/**
	 * Default handler: each method starts a screen from the stored activity, and subclasses can
	 * override a method to change what a tap does.
	 */
	public static class HotwordClickListener {
		private FandomBaseActivity activity;

		public HotwordClickListener( FandomBaseActivity activity ) {
			this.activity = activity;
		}

		public void onHashTagClicked( String hashTag ) {
			// Removes every "#" and trims the ends, so "#dance " opens the page for "dance".
			HashTagActivity.startActivity( activity , hashTag.replace( "#" , "" ).trim() );
		}

		public void onUserMentionClicked( Mention mention ) {
			// userID is narrowed with an int cast, and artistID is passed as a string.
			UserPageActivity.startUserPage( activity , (int) mention.userID , mention.userImg , mention.userName , false , "" + mention.artistID );
		}

		public void onLinkClicked( String link ) {
			WebViewActivity.startActivity( activity,  link, true);
		}
	}
}
