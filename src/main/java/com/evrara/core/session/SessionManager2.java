package com.evrara.core.session;

import com.evrara.core.model.EarnData;
import com.evrara.core.model.GenerosityData;
import com.evrara.core.model.GiftConfig;
import com.evrara.core.model.Profile;
import com.evrara.core.model.Program;
import com.evrara.core.model.UserProgress;
import com.evrara.core.model.status.StatusList;

import java.util.ArrayList;
import java.util.List;

/**
 * The loyalty session. AppHelper fills it from the loyalty server's answer; until then it is
 * empty: the user is not connected.
 */
public final class SessionManager2 {

	private static SessionManager2 instance;

	private UserProgress userProgress;
	private Profile profile;
	private Program program;
	private GenerosityData generosityData;
	private GiftConfig giftConfig;
	private StatusList statusList;
	private List<EarnData> earnHistory = new ArrayList<>();

	private SessionManager2() {
	}

	public static synchronized SessionManager2 getInstance() {
		if (instance == null) {
			instance = new SessionManager2();
		}
		return instance;
	}

	/** Fills the session with the loyalty server's answer; null parts are absent. */
	public void open(UserProgress userProgress, Profile profile, Program program, GenerosityData generosityData,
			GiftConfig giftConfig, StatusList statusList, List<EarnData> earnHistory) {
		this.userProgress = userProgress;
		this.profile = profile;
		this.program = program;
		this.generosityData = generosityData;
		this.giftConfig = giftConfig;
		this.statusList = statusList;
		this.earnHistory = earnHistory != null ? earnHistory : new ArrayList<EarnData>();
	}

	/** Empties the session: not connected. */
	public void close() {
		open(null, null, null, null, null, null, null);
	}

	/**
	 * True while the loyalty server's client rewrites the session (the badge then stays collapsed):
	 * AppHelper opens it in one step on the main thread, so never.
	 */
	public boolean isLocked() {
		return false;
	}

	public UserProgress getUserProgress() {
		return userProgress;
	}

	public Profile getProfile() {
		return profile;
	}

	public Program getProgram() {
		return program;
	}

	public GenerosityData getGenerosityData() {
		return generosityData;
	}

	public GiftConfig getGiftConfig() {
		return giftConfig;
	}

	public StatusList getStatusList() {
		return statusList;
	}

	/** The points history, newest first. */
	public List<EarnData> getEarnHistory() {
		return earnHistory;
	}
}
