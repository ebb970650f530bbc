/*
 * Fetches a web page on a background thread and builds a ContentLink preview from it. Title and
 * description come from og:, twitter: or description meta tags, and an empty title falls back to
 * the <title> element. parseHTML drives the flow: encodeURL adds a scheme, requestHTML downloads
 * the page, and getImageforSource gathers image URLs. requestHTML follows 301 to 303 redirects and
 * re-reads the page once a charset is found in the markup. The result or failure reaches the
 * listener on the activity's UI thread. splitSeparators is a separate regex splitter that can keep
 * the separators.
 */
package io.bluemoon.helper;

import android.app.Activity;

import io.bluemoon.db.dto.ContentLink;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;

public class LinkParseHelper {
    public interface OnHtmlParseListener {
        void parseSuccess(ContentLink link, ArrayList<String> imgUrls);

        void parseFail(String msg);
    }

    public enum PROTOCOL_TYPE {
        HTTP,
        HTTPS
    }

    static public void parseHTML(final Activity activity, final String url, final OnHtmlParseListener listener) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final ContentLink c = new ContentLink();
                    c.url = encodeURL(url, PROTOCOL_TYPE.HTTP);
                    Source source = new Source(requestHTML(c.url, null));

                    // requestHTML returns an empty string for any error or non-200 status, so an
                    // empty page triggers one HTTPS retry. When url already has a scheme,
                    // encodeURL returns it unchanged and the retry repeats the same request.
                    if (source.toString().equals("")) {
                        c.url = encodeURL(url, PROTOCOL_TYPE.HTTPS);
                        source = new Source(requestHTML(c.url, null));
                    }

                    source.fullSequentialParse();

                    for (StartTag tag : source.getAllStartTags("meta")) {
                        if (tag.getAttributes() == null) continue;

                        // Only the first attribute of each meta tag is read as its key, so
                        // property="og:title" placed before content matches, while a tag listing
                        // content first does not. Later matches overwrite earlier ones, and a
                        // matching tag with no content attribute ends in parseFail.
                        Attribute attr = tag.getAttributes().get(0);
                        if (attr.getValue().equals("og:title") || attr.getValue().equals("twitter:title")) {
                            c.title = tag.getAttributes().get("content").getValue();

                        } else if (attr.getValue().equals("og:description") || attr.getValue().equals("twitter:description") || attr.getValue().equals("description")) {
                            c.desc = tag.getAttributes().get("content").getValue();
                        }
                    }

                    if (c.title.equals("")) {
                        c.title = source.getFirstElement("title").getContent().toString();
                    }

                    // Meta-tag images are collected first, so imgUrl prefers og:image or
                    // twitter:image over images found elsewhere in the page.
                    c.imgUrls = getImageforSource(source);
                    if (!c.imgUrls.isEmpty()) c.imgUrl = c.imgUrls.get(0);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.parseSuccess(c, c.imgUrls);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from fetching or parsing is passed on with its message,
                    // including a missing <title> element when one is needed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.parseFail(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Collects og:image and twitter:image values from meta tags first, then every URI-valued
     * attribute ending in .png or .jpg; the match is case-sensitive and duplicates are kept.
     */
    static ArrayList<String> getImageforSource(Source source) {
        ArrayList<String> urls = new ArrayList<String>();

        for (StartTag st : source.getAllStartTags("meta")) {
            if (st.getAttributes() == null) continue;

            Attribute attr = st.getAttributes().get(0);
            if (attr.getValue().equals("og:image") || attr.getValue().equals("twitter:image")) {
                urls.add(st.getAttributes().get("content").getValue());
            }
        }

        for (Attribute uriAttr : source.getURIAttributes()) {
            String ext = "";
            // The extension is the last four characters, and only for values longer than five:
            // "a/b.jpg" gives ".jpg", while "x.png", exactly five long, keeps ext empty and is
            // skipped.
            if (uriAttr.getValue().length() > 5) {
                ext = uriAttr.getValue().substring(uriAttr.getValue().length() - 4, uriAttr.getValue().length());
            }

            if (ext.equals(".png") || ext.equals(".jpg")) {
                if (ext.charAt(0) == '/') continue;
                urls.add(uriAttr.getValue());
            }
        }
        return urls;
    }

    static String encodeURL(String url, PROTOCOL_TYPE type) {
        String _url = url;
        if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            _url = type == PROTOCOL_TYPE.HTTP ? "http://" + url : "https://" + url;
        }
        return _url;
    }

    static String requestHTML(String url, String cookies) {
        return requestHTML(url, cookies, null);
    }

    /**
     * Returns the body as one string with line breaks dropped by readLine. It returns an empty
     * string for other statuses and for any exception, including an unknown charset name.
     */
    static String requestHTML(String url, String cookies, String charset) {
        try {
            URL obj = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
            conn.setReadTimeout(8000);

            if (cookies != null) conn.addRequestProperty("Cookie", cookies);
            conn.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            conn.addRequestProperty("User-Agent", "Mozilla");
            conn.addRequestProperty("Referer", "google.com");

            switch (conn.getResponseCode()) {
                case 301:
                case 302:
                case 303:
                    // The redirect is followed recursively, using this response's Set-Cookie value
                    // as the only cookie and no forced charset.
                    String newUrl = conn.getHeaderField("Location");
                    String c = conn.getHeaderField("Set-Cookie");
                    return requestHTML(newUrl, c);
                case 200:
                    BufferedReader in;
                    boolean charsetSearch = false;
                    // A forced charset is used first, then the Content-Encoding header value. Only
                    // when both are absent is UTF-8 used and the markup scanned for a charset
                    // declaration.
                    if (charset != null) {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
                    } else if (conn.getContentEncoding() != null) {
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), conn.getContentEncoding()));
                    } else {
                        charsetSearch = true;
                        in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    }

                    String inputLine;
                    StringBuffer html = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        html.append(inputLine);
                        if (charsetSearch) {
                            // Only the first "charset=" on each line is examined, and one opening
                            // quote is skipped. The value ends at a quote, semicolon, '>', '/' or
                            // whitespace, so content="text/html; charset=UTF-8" yields UTF-8.
                            int res = inputLine.indexOf("charset=");
                            if (res != -1) {
                                int idx = res + 8;
                                if (idx < inputLine.length() && (inputLine.charAt(idx) == '"' || inputLine.charAt(idx) == '\'')) ++idx;
                                String tmp = "";
                                for (; idx < inputLine.length(); ++idx) {
                                    char c2 = inputLine.charAt(idx);
                                    if (c2 == '"' || c2 == '\'' || c2 == ';' || c2 == '>' || c2 == '/' || Character.isWhitespace(c2)) {
                                        break;
                                    }
                                    tmp += c2;
                                }
                                // The partial read is abandoned and the page is fetched again with
                                // that charset, which turns the scan off, so there is no second
                                // re-fetch.
                                if (tmp.length() > 0) return requestHTML(url, cookies, tmp);
                            }
                        }
                    }
                    in.close();
                    return html.toString();
                default:
                    conn.disconnect();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 문자열 분리
     *
     * @param str 원본문자열
     * @param sep 구분자 정규표현식
     * @param inc separator를 반환문자열에 포함할지 여부
     * @return 분리된 문자열 배열
     */
    public static String[] splitSeparators(String str, String sep, boolean inc) {
        // Returns null for a null str; a str with no match yields a one-element array holding str
        // itself.
        String[] ret = null;
        if (str == null) {
            ret = null;
        } else {
            int ptr = 0; // 문자열 위치
            LinkedList<String> lst = new LinkedList<String>(); // 문자열 리스트

            // 구분자 패턴 컴파일
            Pattern pat = Pattern.compile(sep);
            Matcher m = pat.matcher(str);

            // 구분자 앞의 부분문자열을 리스트에 추가한다.
            while (m.find()) {
                // Empty pieces are kept, so "a,,b" split on "," gives "a", "", "b"; with inc, each
                // separator is placed between its neighbours.
                lst.add(str.substring(ptr, m.start()));
                if (inc) {
                    lst.add(m.group());
                }
                ptr = m.end();
            }

            // The text after the last match is always added, so a trailing separator yields a
            // final empty string.
            lst.add(str.substring(ptr)); // 마지막 부분문자열

            // 리스트를 문자열 배열로 변환
            ret = lst.toArray(new String[lst.size()]);
        }
        return ret;
    }
}
