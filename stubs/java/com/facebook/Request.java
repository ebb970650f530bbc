// Stand-in for the Facebook SDK 3 Request (not served; not rebuilt): "me" answers the one local test account; any other graph call (a post) reports success without posting.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {
	private static int postCount = 0;

	private final Session session;
	private final String graphPath;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					GraphObject object = response.getGraphObject();
					callback.onCompleted(object instanceof GraphUser ? (GraphUser) object : null, response);
				}
			}
		});
	}

	public RequestAsyncTask executeAsync() {
		return new RequestAsyncTask(this).execute();
	}

	/** Answers this request and hands the answer to its callback. */
	void complete() {
		Response response;
		if (session == null || !session.isOpened()) {
			response = new Response(null, new FacebookRequestError(190, "The session is not open"));
		} else if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
			response = new Response(new TestUser(), null);
		} else {
			// The SDK gets ids from the Graph API, but here the id is made locally: the test
			// account's ID, an underscore and a count kept for the process, so the first such
			// request gets 100000000000001_1.
			MapGraphObject posted = new MapGraphObject();
			posted.map.put("id", TestUser.ID + "_" + (++postCount));
			response = new Response(posted, null);
		}
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private static class MapGraphObject implements GraphObject {
		final Map<String, Object> map = new HashMap<String, Object>();

		@Override
		public Object getProperty(String propertyName) {
			return map.get(propertyName);
		}
	}

	/** The one local test account. */
	private static class TestUser extends MapGraphObject implements GraphUser {
		static final String ID = "100000000000001";

		TestUser() {
			map.put("id", ID);
			map.put("name", "Test User");
			map.put("email", "test.user@example.com");
			map.put("picture", "http://img.photohub.example/profile/test_user.jpg");
		}

		@Override
		public String getId() {
			return ID;
		}

		@Override
		public String getName() {
			return (String) map.get("name");
		}
	}
}
