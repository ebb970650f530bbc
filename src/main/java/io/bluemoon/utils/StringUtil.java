/*
 * Static text helpers shared across the app: parsing and clamping numbers, trimming display names,
 * hashing, cutting text to a number of lines, splitting file names and URLs, formatting times, and
 * checking e-mails and user IDs. The methods are independent; the only state is the fixed encoding
 * name that URLEncode reads. Most of them return null or a fallback on null input instead of
 * throwing, but cutLine, getFilename and emailProcessingToHidden do not check for null. isValidId
 * picks its pattern by the device language.
 */
package io.bluemoon.utils;

import android.content.Context;

import com.daltator.fandomMainLibrary.R;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
	/**
	 * Parses src from start (inclusive) to end (exclusive) and clamps the result to Min..Max; a
	 * failed parse, including a null src or bad indexes, gives Min. For example "2015-03" with 0,
	 * 4, 1900 and 2100 gives 2015, and "abcd" gives 1900.
	 */
	public static int convertToInteger(String src, int start, int end, int Min, int Max)
	{
		int year = Min;

		try
		{
			year = Integer.parseInt(src.substring(start, end));
		} catch(Exception e){}
		year = Math.max(Min, Math.min(Max, year));

		return year;
	}

	/**
	 * 첫2자리는 무시한 나머지에서 첫괄호가 나오기 전까지 먹는다.
	 */
	public static String removeParenthesisAfter(String str)
	{
		if(str == null){return str;}
		// Strings of three characters or fewer are only trimmed. The search starts at index 2, so
		// a bracket in the first two characters is kept. Each cut shortens str before the next
		// search, so the earliest of '(', '（' and '[' wins: "IU (singer)" becomes "IU".
		if (str.length() > 3)
		{
			int pos;
			pos = str.indexOf('(', 2); if(pos != -1){str = str.substring(0, pos);}
			pos = str.indexOf('（', 2); if(pos != -1){str = str.substring(0, pos);} // 전각 괄호
			pos = str.indexOf('[', 2); if(pos != -1){str = str.substring(0, pos);}
		}

		return str.trim();
	}

	/**
	 * Hashes the platform-default bytes of string with the "SHA" digest and returns lowercase hex.
	 * BigInteger drops leading zero digits, so the text can be shorter than two digits per byte.
	 * Any failure, including a null string, returns null.
	 */
	public static String generateHash(String string)
	{
		String strHash = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(string.getBytes());

			byte byteData[] = md.digest();
			strHash = new BigInteger(1, byteData).toString(16);
		} catch(Exception e){}

		return strHash;
	}

	public static String cutLine(String str, int line)
	{
		String rv = null;

		StringBuilder strP = new StringBuilder();
		strP.append("(");
		for (int i = 0; i < line - 1; i++) {strP.append(".*?[\\r]?\\n");}
		strP.append(".*?)[\\r]?\\n");
		Pattern p = Pattern.compile(strP.toString());
		Matcher m = p.matcher(str);

		if (m.find())
		{
			rv = m.group();
			try
			{
				if (rv.endsWith("\n")) {rv = rv.substring(0, rv.lastIndexOf('\n'));}
			} catch (Exception e){}
		}

		return rv;
	}

	/**
	 * Removes POSIX space and punctuation characters, not only white space, then lower-cases with
	 * the default locale: "Hello, World!" becomes "helloworld".
	 */
	public static String removeWhiteSpace(String str)
	{
		if(str == null){return str;}
		return str.replaceAll("[\\p{Space}\\p{Punct}]", "").toLowerCase(Locale.getDefault());
	}

	/**
	 * The literal text "null" counts as empty, as do null and "".
	 */
	public static boolean isEmpty(String string)
	{
		if(string == null || string.length() == 0 || "null".equals(string))
		{
			return true;
		}
		return false;
	}

	/**
	 * The suffix goes before the extension: "photo.jpg" with "_s" gives "photo_s.jpg", and "photo"
	 * gives "photo_s".
	 */
	public static String insertSuffixToFileName(String fileName, String suffix)
	{
		if(fileName == null||suffix == null){return null;}
		String s[] = splitFileNameAndType(fileName);
		String result = s[0] + suffix;
		if(s[1] != null){result += s[1];}

		return result;
	}
	
	/**
	 * Splits at the last dot. The second element keeps the dot and is null when there is no dot;
	 * ".bashrc" gives "" and ".bashrc", and a dot in a directory name also counts.
	 */
	public static String[] splitFileNameAndType(String fileName)
	{
		if(fileName == null){return null;}
		String[] result = new String[2];
		int i;
		if( (i = fileName.lastIndexOf('.')) >= 0)
		{
			result[0] = fileName.substring(0, i);
			result[1] = fileName.substring(i, fileName.length());
		}
		else
		{
			result[0] = fileName; 
		}
		return result;
	}

	private static String encoding = "UTF-8";
	/**
	 * Form-encodes str as UTF-8, so spaces become '+'. Null input or an unsupported encoding
	 * returns null.
	 */
	public static String URLEncode(String str)
	{
		String rv = null;
		if(str == null){return rv;}
		try
		{
			rv = URLEncoder.encode(str, encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * 시간 표시용으로 한 자리 수 앞에 0을 붙인다.
	 */
	/** number with zeros in front up to digits characters (markToZero(7, 3) is "007") */
	public static String markToZero(int number, int digits)
	{
		StringBuilder sb = new StringBuilder(String.valueOf(number));
		while (sb.length() < digits) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** the host of a URL ("http://www.example.com/a/b" gives "www.example.com"), or the url itself */
	public static String getRootUrl(String url)
	{
		if (url == null) return "";
		try {
			String host = android.net.Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
			return host != null ? host : url;
		} catch (Exception e) {
			return url;
		}
	}

	/** the scheme of a URL ("http", "https", "fandom"...), or null */
	public static String getScheme(String url)
	{
		if (url == null) return null;
		int i = url.indexOf("://");
		// i > 0 requires at least one character before "://", so "://x" and text without "://"
		// give null.
		return i > 0 ? url.substring(0, i) : null;
	}

	/**
	 * Adds one zero for values up to 9: 5 gives "05", 12 gives "12".
	 */
	public static String markToZeroForTime(int time)
	{
		String s = String.valueOf(time);
		if(time <= 9){s = "0" + s;}
		return s;
	}

	/**
	 * 시간을 문자열로 만들어줌
	 * 2시간 이상이면 시간만, 그 외에는 분:초로 나타낸다.
	 *
	 * @param time msec
	 * @return string time
	 */
	public static String getTimeString(long time)
	{
		StringBuffer buf = new StringBuffer();
		// Splits the milliseconds into whole hours, minutes within the hour and seconds within the
		// minute; 5,025,000 ms gives 1, 23 and 45.
		int hours = (int) (time / (60 * 60 * 1000));
		int minutes = (int) ((time % (60 * 60 * 1000)) / (60 * 1000));
		int seconds = (int) (((time % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

		// At two hours or more only the padded hour count is shown: 7,200,000 ms gives "02".
		// Otherwise the hour folds back into the minutes, so 5,025,000 ms gives "83:45" and 65,000
		// ms gives "1:05".
		if (hours > 1)
		{
			buf.append(String.format("%02d", hours)); 
		}
		else
		{
			minutes += hours * 60;
			if (minutes > 10)
				buf.append(String.format("%02d", minutes));
			else
				buf.append(String.format("%01d", minutes));

			buf.append(":").append(String.format("%02d", seconds));
		}
		return buf.toString();
	}

	public static boolean isValidEmail(String email)
	{
		if(email == null || email.equals("null") || email.length() <= 0)
		{
			return false;
		}

		Matcher m;
		Pattern p = Pattern.compile("^\\w+(?:\\.\\w+)*@(?:\\w+\\.)+\\w+$");
		m = p.matcher(email);

		boolean check = m.matches();

		return check;
	}

	/**
	 * @return str에 특수 문자가 들어가면 false를 반환한다.
	 */
	public static boolean isValidId(String str, Context context)
	{
		if(str == null || context == null){return false;}

		boolean r = false;
		Pattern p;
		Matcher m;

		// Korean takes its pattern from the string resource; other languages reject the listed
		// ASCII punctuation. Either way, one match anywhere makes r false.
		if(LocaleUtil.getLanguageCode(context) == COUNTRY_CODE.ko) 
		{
			p = Pattern.compile(context.getString(R.string.isVaildID));
			m = p.matcher(str);
			r = !m.find();
		}
		else
		{
			p = Pattern.compile("[`~!@#$%^&*()\\-=_+\\[\\]{}\\|;:'\"/?,<>]");
			m = p.matcher(str);
		
			r = !m.find();
		}
		
		// 유니코드 이모티콘 필터
		for(int i = 0; i < str.length(); i++)
		{
			// A code point above 0xFE00 and below 0x20000 rejects the ID even when r is true. The
			// loop steps by char, so at a surrogate pair it also reads the low surrogate alone,
			// which lies below that range.
			int codepoint = str.codePointAt(i);
	        if(codepoint > 0xFE00 && codepoint < 0x20000)
	        {
	        	return false;
	        }
		}
		
		return r;
	}

	// 정규식 필터
	public static boolean isFilterID(String userID, Context context)
	{
		boolean result = false;

		if(userID == null || context == null){return result;}

		// True when the filter pattern from CommonUtil matches any part of userID, ignoring case.
		Pattern p = Pattern.compile(CommonUtil.getFilterTextForID(context), Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(userID);

		result = m.find();

		return result;
	}

	public static String concat(String... arrStr)
	{
		if(arrStr == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(String str : arrStr)
		{
			// A null element is appended as the text "null".
			sb.append(str);
		}

		return sb.toString();
	}
	
	/**
	 * Returns the text after the last '/', or the whole url when it has none.
	 */
	public static String getFilename(String url)
	{
		return url.substring(url.lastIndexOf('/')+1, url.length());
	}

	/**
	 * split is a regular expression. Parts that do not parse are skipped, so "1,a,3" with ","
	 * gives {1, 3}; a null source or a null or empty split gives an empty array.
	 */
	public static int[] splitAndConvertToInteger(String source, String split)
	{
		int[] temp;
		if( (source == null) || (split == null) || split.equals("") )
		{
			temp = new int[]{};
		}
		else
		{
			String[] temp_str = source.split(split);
			ArrayList<Integer> arr = new ArrayList<Integer>();

			for(String s : temp_str)
			{
				try
				{
					int i = Integer.parseInt(s);
					arr.add(i);
				} catch(Exception e){}
			}

			temp = ArrayUtil.convertIntegers(arr);
		}

		return temp;
	}

	public static String emailProcessingToHidden(String email) {
		int lastHiddenPosition = email.lastIndexOf("@");
		int startHiddenPosition = lastHiddenPosition/2;
		StringBuffer bf = new StringBuffer(email);
		for(int i=startHiddenPosition; i<lastHiddenPosition; i++) {
			bf.setCharAt(i, '*');
		}

		return bf.toString();
	}
}
