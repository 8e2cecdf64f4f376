/*
 * Stand-in for the platform's request channel API (com.tencent.tmf.shark, served by no registry):
 * only the members the plug-in code calls.
 * Extra options of a request (none are used).
 */
package com.tencent.tmf.shark.api;

public class SharkExtra {
}
