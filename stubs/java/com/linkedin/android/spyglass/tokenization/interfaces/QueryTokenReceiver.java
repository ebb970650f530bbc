// Stand-in for com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver: is told of each query typed.
package com.linkedin.android.spyglass.tokenization.interfaces;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

public interface QueryTokenReceiver {

	/** Called with the query being typed; returns the names of the suggestion lists it will fill (may be null). */
	List<String> onQueryReceived(QueryToken queryToken);
}
