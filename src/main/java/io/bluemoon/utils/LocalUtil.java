/*
 * Text and path helpers for server content. Profile image paths are turned into full URLs, and
 * notice text has its placeholder tokens replaced before being shown as HTML in a TextView.
 */
package io.bluemoon.utils;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalUtil {
	public enum Size{
		Large,
		Medium,
		Small
	}
	
	/**
	 * Relative paths get the image host's upload prefix plus a size letter l, m or s, so "a.png"
	 * with Medium ends in "/up/m/a.png". Paths already starting with "http" pass through
	 * unchanged, and empty paths become null.
	 */
	public static String getFullProfileImgPath(String path, Size size) {
		if(!StringUtil.isEmpty(path)) {
			if(!path.startsWith("http")) {
				String strSize = null;
				switch (size) {
				case Large:
					strSize = "l";
					break;
				case Medium:
					strSize = "m";
					break;
				case Small:
					strSize = "s";
					break;
				}
				
				path = "http://img.photohub.example/i/up/" +
						strSize + "/" + path;
			}
		}else {
			path = null;
		}
		return path;
	}
	
	public static void setNoticeMsg(TextView tv, String content, Context context) {
		String s = LocalUtil.parseNoticeTag(context, content, true);
		// Turning off auto-linking leaves only the anchors built by parseNoticeTag, and
		// LinkMovementMethod makes them respond to taps. Newlines become <br> because
		// Html.fromHtml would otherwise fold them into spaces.
		tv.setAutoLinkMask(0);
		tv.setText(Html.fromHtml(s.replaceAll("\n","<br>")));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Returns null when context or content is null. Otherwise it replaces the [Package Name] and
	 * [Update Url] tokens, then each link{...} token.
	 */
	public static String parseNoticeTag(Context context, String content, boolean isHtml) {
		String s = null;
		if(context != null && content != null) {
			Pattern p = Pattern.compile("(\\[Package Name\\])");
			Matcher m = p.matcher(content);
			if(m.find()) {
				content = m.replaceAll(context.getPackageName());
			}
			
			m = Pattern.compile("(\\[Update Url\\])").matcher(content);
			if(m.find()) {
				if(isHtml) {
					// In HTML mode the update token becomes a market: link to this app's own
					// package. In plain mode it becomes only the link label.
					content = m.replaceAll("<a href='market://details?id="
							+ context.getPackageName() + "'>"
							+ context.getString(R.string.link) + "</a>");
				}else {
					content = m.replaceAll(context.getString(R.string.link));
				}
			}
			
			StringBuffer sb = new StringBuffer();
			// Each link{...} becomes an anchor whose target is the text inside the braces, so
			// "link{abc}" turns into <a href='abc'> with the localized label. appendReplacement
			// and appendTail rebuild the string piece by piece.
			m = Pattern.compile("link\\{([^}]*)\\}").matcher(content);
			if(m.find()) {
				if(isHtml) {
					do {
						m.appendReplacement(sb, "<a href='"
								+ m.group(1) + "'>"
								+ context.getString(R.string.link) + "</a>");
					} while(m.find());
					m.appendTail(sb);
					content = sb.toString();
				}else {
					content = m.replaceAll(context.getString(R.string.link));
				}
			}
			s = content;
		}
		
		return s;
	}
	
	public static String convertNameToFandomName(Context context, String name) {
		// Returns null when either argument is null. Otherwise it appends the localized fandom
		// suffix to the name after StringUtil.removeParenthesisAfter.
		return context != null && name != null ?
				StringUtil.removeParenthesisAfter(name) + context.getString(R.string.fandom) : null;
	}
}
