/*
 * Stand-in for the mini-program host SDK (com.tencent.tmfmini.sdk, served by no registry): only the members the plug-in code calls.
 * What the host knows of a mini-app.
 */
package com.tencent.tmfmini.sdk.launcher.model;

public class MiniAppInfo {

	/** Engine type of a mini game. */
	public static final int ENGINE_GAME = 1;

	public String appId;
	public String iconUrl;
	public String name;
	public String desc;
	public String version;
	/** Version type: 0 release, other values trial or development. */
	public int verType;
	public int engineType;
	public final LaunchParam launchParam = new LaunchParam();

	public boolean isEngineTypeMiniGame() {
		return engineType == ENGINE_GAME;
	}

	/** How the mini-app was opened. */
	public static class LaunchParam {
		/** The scene number of the entry (e.g. 1023 from a home-screen shortcut). */
		public int scene;
	}
}
