/*
 * Gson model for the "get" reply, which gathers account, plans, options, catalogs, balance,
 * numbers, last call and invoices into one object. The constructor tags it with method "get". Gson
 * then fills each field from the matching JSON key, and the getters return the fields without
 * copying. None of the fields has an initializer, so any key missing from the reply leaves its
 * getter returning null.
 */
package com.orange.eden.data.parser.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.eden.Response;
import com.orange.eden.data.model.BalanceContent;
import com.orange.eden.data.model.entity.Account;
import com.orange.eden.data.model.entity.Balances;
import com.orange.eden.data.model.entity.LastCallInfo;
import com.orange.eden.data.parser.gson.get.GsonAccount;
import com.orange.eden.data.parser.gson.get.GsonBalances;
import com.orange.eden.data.parser.gson.get.GsonCatalog;
import com.orange.eden.data.parser.gson.get.GsonInvoice;
import com.orange.eden.data.parser.gson.get.GsonLastCallInfo;
import com.orange.eden.data.parser.gson.get.GsonOption;
import com.orange.eden.data.parser.gson.get.GsonPlan;
import com.orange.eden.data.parser.gson.get.GsonTypedNumbers;

import java.util.List;

/**
 * Implements BalanceContent interface for Get method response.
 */
public class GsonGetResponse extends Response implements BalanceContent {

	@SerializedName("account")
	@Expose
	private GsonAccount account;

	@SerializedName("plans")
	@Expose
	private List<GsonPlan> plans;

	@SerializedName("options")
	@Expose
	private List<GsonOption> options;

	@SerializedName("catalogs")
	@Expose
	private List<GsonCatalog> catalogs;

	/**
	 * The JSON key is the singular "balance", but the value is returned through getBalances as a
	 * Balances object.
	 */
	@SerializedName("balance")
	@Expose
	private GsonBalances balance;

	@SerializedName("numbers")
	@Expose
	private List<GsonTypedNumbers> numbers;

	/**
	 * The JSON key is all lowercase, "lastcall", and key matching is case-sensitive, so a reply
	 * spelling it "lastCall" leaves this field null.
	 */
	@SerializedName("lastcall")
	@Expose
	private GsonLastCallInfo lastCallInfo;

	@SerializedName("invoices")
	@Expose
	private List<GsonInvoice> invoices;

	public GsonGetResponse() {
		this.setMethod("get");
	}

	@Override
	public Account getAccount() {
		return this.account;
	}

	@Override
	public Balances getBalances() {
		return this.balance;
	}

	/**
	 * Catalogs, invoices and typed numbers come back as wildcard Object lists, so callers must
	 * cast their elements; options and plans keep their Gson element types.
	 */
	public List<? extends Object> getCatalogs() {
		return this.catalogs;
	}

	@Override
	public LastCallInfo getLastCallInfo() {
		return this.lastCallInfo;
	}

	public List<? extends Object> getNewInvoices() {
		return this.invoices;
	}

	public List<GsonOption> getOptions() {
		return options;
	}

	@Override
	public List<GsonPlan> getPlans() {
		return this.plans;
	}

	public List<? extends Object> getTypedNumbers() {
		return this.numbers;
	}
}
