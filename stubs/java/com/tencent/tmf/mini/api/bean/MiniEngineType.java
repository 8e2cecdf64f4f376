/*
 * Stand-in for the mini-program platform API (com.tencent.tmf, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmf.mini.api.bean;

public final class MiniEngineType {

	public static final int MiniApp = 0;
	public static final int MiniGame = 1;

	private MiniEngineType() {
	}
}
