/*
 * Builds request URLs from text that users type and checks two things for each. The URL must stay
 * within printable ASCII. The server must read back each parameter exactly as it was typed.
 */
package io.bluemoon.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.daltator.activity.login.MainUserCtrl;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.HashTagDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.DateUtil;

import org.junit.Test;

import java.util.TimeZone;

public class InitUrlHelperTest extends FandomTestBase {
	/**
	 * Holds each character that has a meaning in a query string, '&', '=', '+', '%', '#', '?' and
	 * a space, plus non-ASCII text.
	 */
	private static final String ODD = "Tom & Jerry = 1+1, 100% #1? 팬";

	/** the parameter as the server reads it; the URL itself must hold no space and nothing but ASCII */
	private static String sent(String url, String key) {
		// The pattern allows only characters 0x21 to 0x7e, so a raw space, a control character or
		// a Korean letter fails, and the URL is shown as the message.
		assertTrue(url, url.matches("[\\x21-\\x7e]+"));
		// getQueryParameter decodes the value, so a '+' the builder left unencoded would come back
		// as a space.
		return Uri.parse(url).getQueryParameter(key);
	}

	@Test
	public void whatUsersTypeReachesTheServerUnchanged() {
		MessageDTO post = new MessageDTO();
		post.content = ODD;
		assertEquals(ODD, sent(InitUrlHelper.insertMessage("179917", post), "content"));
		assertEquals(ODD, sent(InitUrlHelper.updateUserNickName(ODD, false), "name"));
		assertEquals(ODD, sent(InitUrlHelper.findEmail(ODD), "name"));
		assertEquals(ODD, sent(InitUrlHelper.userSearch(ODD, new RequestBundle<FollowDTO>()), "searchTarget"));
		HashTagDTO tag = new HashTagDTO();
		tag.hashTag = ODD;
		assertEquals(ODD, sent(InitUrlHelper.getHashTagPostList(new RequestBundle<MessageDTO>(), "179917", 1, tag), "hashTag"));
		UserInfoDTO account = new UserInfoDTO();
		account.email = "fan+tag@example.com";
		account.password = ODD;
		assertEquals(ODD, sent(InitUrlHelper.login(account), "password"));
		assertEquals("fan+tag@example.com", sent(InitUrlHelper.login(account), "email"));

		// e-mails with '+' (Google accounts) and what the lost-password field holds
		assertEquals("fan+tag@example.com ", sent(InitUrlHelper.findPasswd("fan+tag@example.com "), "ToEmail"));
		// withdrawUser takes no argument; it reads the e-mail of the current user, so that e-mail
		// is set first.
		MainUserCtrl.getInstance().userInfo.email = "fan+tag@example.com";
		assertEquals("fan+tag@example.com", sent(InitUrlHelper.withdrawUser(), "email"));
		// the settings keep the time of their last check as "yyyy-MM-dd HH:mm:ss"
		String lastCheck = DateUtil.getToday(TimeZone.getTimeZone("Greenwich"));
		// The "yyyy-MM-dd HH:mm:ss" form has a space and colons that must also come back
		// unchanged.
		assertEquals(lastCheck, sent(InitUrlHelper.getSettingInfo(lastCheck), "lastSettingCheck"));
	}
}
