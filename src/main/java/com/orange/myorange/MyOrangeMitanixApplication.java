/*
 * At startup, onCreate reads two string resources and passes the application context to the static
 * d.a. It takes an instance from d.a() and gives it the domain name, the listener below and the
 * key, in that order. Only after that does the superclass onCreate run. Every listener callback
 * logs, and a(String) also returns notificationsEnabled.
 */
package com.orange.myorange;

import com.mitanix.dimelosdk.main.d;
import com.orange.eden.log.Logger;
import com.orange.myorange.mitanix.MitanixResources;

/**
 * Application that sets up the Mitanix chat client
 */
public class MyOrangeMitanixApplication extends Navigator {

	private d mitanixClient;
	/**
	 * Returned by the listener's a(String) on each call, so a change applies from the next call;
	 * it is false until set.
	 */
	public boolean notificationsEnabled;

	private d.c mitanixListener = new d.c() {

		@Override
		public boolean a(String alert) {

			Logger.log("MyOrangeApplication",
					"mitanixShouldDisplayNotificationWithText ? " + alert);
			return notificationsEnabled;
		}


		@Override
		public void b() {
			Logger.log("MyOrangeApplication", "mitanixDidEndNetworkActivity");
		}

		@Override
		public void a() {
			Logger.log("MyOrangeApplication", "mitanixDidBeginNetworkActivity");
		}

		@Override
		public void c() {
			Logger.log("MyOrangeApplication", "mitanixChatDidSendMessage");
		}

		@Override
		public void d() {
			Logger.log("MyOrangeApplication", "mitanixChatDidReceiveNewMessages");
		}

		@Override
		public void e() {

			Logger.log("MyOrangeApplication", "mitanixChatMessageSendFail");
		}

	};



	@Override
	public void onCreate() {

		Logger.log("MyOrangeApplication", "setup mitanix");

		String secretKey = getResources().getString(
				MitanixResources.MitanixStringRes.mitanix_secret_key);
		String domainName = getResources().getString(
				MitanixResources.MitanixStringRes.mitanix_domain_name);

		d.a(getApplicationContext());
		mitanixClient = d.a();
		mitanixClient.e(domainName);
		// Assigned before the key is passed, so the listener is already in place when a(secretKey)
		// runs.
		mitanixClient.c_3 = this.mitanixListener;
		mitanixClient.a(secretKey);
		super.onCreate();
	}

}
