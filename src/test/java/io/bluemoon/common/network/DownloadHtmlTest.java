package io.bluemoon.common.network;

import static org.junit.Assert.assertEquals;

import io.bluemoon.FandomTestBase;
import io.bluemoon.db.dto.UserInfoDTO;
import io.bluemoon.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class DownloadHtmlTest extends FandomTestBase {

	/** the name of the user the server knows an auto-login by, asked from a new device id: only the session cookie can tell */
	private static String autoLoginFromAnotherDevice() throws Exception {
		CommonUtil.setSharedPreferences(RuntimeEnvironment.getApplication(), "AdId", uniqueName("device"));
		String[] answer = request(InitUrlHelper.autoLogin());
		JSONObject user = new JSONObject(answer[1]).optJSONObject("userInfo");
		// Without userInfo, the answer's first element is returned instead, so a failed login
		// shows what the server said in the assertion message.
		return user == null ? answer[0] : user.getString("name");
	}

	@Test
	public void sessionOfTheSignUpGoesWithLaterCallsAlsoAfterARestart() throws Exception {
		UserInfoDTO fan = signUp();
		assertEquals(fan.name, autoLoginFromAnotherDevice());
		// the app starts again: the session comes back from the preferences
		ReflectionHelpers.setStaticField(DownloadHtml.class, "sessionID", null);
		assertEquals(fan.name, autoLoginFromAnotherDevice());
	}
}
