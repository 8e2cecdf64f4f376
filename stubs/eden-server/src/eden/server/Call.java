/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import java.util.Map;

/**
 * One request as a handler sees it: its name, its parameters (query or form, decoded), the calling
 * account and the account the answer is about (the caller or one of its lines), and the server state.
 */
final class Call {

	final String name;
	final Map<String, String> params;
	/** The identified caller; null for a prospect. */
	final Account caller;
	/** The caller, or the line the caller selected; null for a prospect. */
	final Account account;
	final ServerState state;

	Call(String name, Map<String, String> params, Account caller, Account account, ServerState state) {
		this.name = name;
		this.params = params;
		this.caller = caller;
		this.account = account;
		this.state = state;
	}

	/** The parameter's value, null when absent or blank. */
	String param(String key) {
		String value = params.get(key);
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}
}
