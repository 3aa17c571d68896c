/*
 * Sends form posts to the server for background tasks and returns the raw reply text, which
 * callers such as reportActivity parse as JSON.
 */
package com.elvorio.mikesc;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utils {
	/** POSTs the pairs as a UTF-8 form and returns the answer's body; a failed request throws. */
	public static String postHttpSSL(Context context, String url, List<NameValuePair> params) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			// Any status other than 200, such as 201 or 404, throws an IOException whose message
			// is the status line.
			if (response.getStatusLine().getStatusCode() != 200)
				throw new IOException(response.getStatusLine().toString());
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// A new client is built for every call, and shutting down its connection manager in
			// finally frees its connections whether the call returns or throws.
			client.getConnectionManager().shutdown();
		}
	}
}
