/*
 * Stand-in for the mini-program platform API (com.tencent.tmf, served by no registry): only the members the plug-in code calls.
 * A mini-app as the platform lists it.
 */
package com.tencent.tmf.mini.api.bean;

import java.util.List;

public class MiniApp {
	public String appId;
	public String version;
	public String name;
	public String iconUrl;
	public String appIntro;
	public String appDeveloper;
	public int appVerType;
	/** One of MiniEngineType. */
	public int engineType;
	/** Publication time (ms). */
	public long time;
	public List<MiniAppCategory> appCategories;
}
