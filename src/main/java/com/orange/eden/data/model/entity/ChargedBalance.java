package com.orange.eden.data.model.entity;

/**
 * One balance charged by the last call, and the amount taken from it.
 */
public interface ChargedBalance {

	String getBalanceLabel();

	String getDetailAmount();
}
