/*
 * Calls ApiRequestManager directly, with no screen involved, and checks the Response each request
 * yields. A success gives status 0 with parsed content, an error keeps the back end's status
 * together with its BadRequestResponse field errors or its message, and a missing network gives
 * status 528 with no content. send turns the callback into a blocking call the tests can assert
 * on.
 */
package com.orange.myorange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.orange.eden.Response;
import com.orange.eden.ResponseCallback;
import com.orange.eden.data.model.BadRequestResponse;
import com.orange.eden.data.model.VersioningResponse;
import com.orange.eden.data.parser.ParserProvider;
import com.orange.myorange.util.request.ApiRequestManager;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the request layer turns the back end's answers into the Responses the screens read. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest extends AppScenario {

	/**
	 * The single-element array lets the anonymous callback store the response. idleUntil runs
	 * until onResponse has filled it; onRequestStart is ignored.
	 */
	private static Response send(String name, Properties params) {
		Response[] result = new Response[1];
		ApiRequestManager.sendRequest(RuntimeEnvironment.getApplication(), name, params, new ResponseCallback() {
			@Override
			public void onRequestStart() {
			}

			@Override
			public void onResponse(String requestName, Response response) {
				result[0] = response;
			}
		});
		idleUntil(() -> result[0] != null);
		return result[0];
	}

	/**
	 * Builds the versioning parameters. A null os leaves osVersion out entirely, which is how the
	 * 644 case below is produced.
	 */
	private static Properties versions(String os, String app) {
		Properties p = new Properties();
		if (os != null) {
			p.put("osVersion", os);
		}
		p.put("appVersion", app);
		return p;
	}

	@Test
	public void answersAreParsedAndErrorsKeepTheServersStatusAndMessages() {
		Response ok = send("versioning", versions("14", "1.0"));
		assertEquals(0, ok.getStatus());
		assertEquals("0", ((VersioningResponse) ok.getContent()).getState());

		// Without osVersion the back end answers 644, and the first field error names that missing
		// field.
		Response fields = send("versioning", versions(null, "1.0"));
		assertEquals(644, fields.getStatus());
		assertEquals("osVersion", ((BadRequestResponse) fields.getContent()).getFieldErrorList().get(0).getFieldname());
		// a 644 whose body holds no field list
		assertTrue(((BadRequestResponse) ParserProvider.getParser().parseError("", 644)).getFieldErrorList().isEmpty());

		// The selected line differs from the main line and is not linked to it, so the get request
		// comes back as 641 with the back end's message.
		Navigator.setMainMsisdn("221770001001");
		Navigator.setSelectedMsisdn("221780002001");
		Response line = send("get", new Properties());
		assertEquals(641, line.getStatus());
		assertEquals("This line is not linked to your account.", line.getErrorMessage());
	}

	@Test
	public void withoutNetworkTheStatusIsNoConnection() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info is the whole setup for this case. The request that
		// follows is the same versioning call that succeeds in the other test.
		shadowOf(cm).setActiveNetworkInfo(null);
		Response response = send("versioning", versions("14", "1.0"));
		assertEquals(528, response.getStatus());
		assertTrue(response.getContent() == null);
	}
}
