/*
 * Stand-in for the mini-program platform API (com.tencent.tmf, served by no registry): only the members the plug-in code calls.
 */
package com.tencent.tmf.mini.api.bean;

import java.util.List;

public class MiniAppCategory {
	public String firstCategory;
	public List<String> secondaryCategories;
}
