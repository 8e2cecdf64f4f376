/*
 * Stand-in for the operator's back end (the "eden" API the app calls). It is not the operator's
 * code: the tests and the start command run it in-process on this machine.
 */
package eden.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * "invoices" (GET): the account's invoices, newest first, and the next bill date; "invoices/<id>"
 * (GET): one invoice's detail, each section with its lines and its sum, the total excluding tax and
 * the total including tax, the PDF link and, while it is to pay, the payment link. The totals are
 * computed from the lines. 641 for a line that is not postpaid and for an unknown invoice.
 */
final class InvoicesHandler implements Handler {

	/** Tax added to the lines' sum. */
	static final double TAX_RATE = 0.18;
	/** Status of an invoice to pay (the one with a payment link); 4 is paid. */
	static final int TO_PAY = 1;

	@Override
	public JsonElement handle(Call call) throws ApiError {
		if (call.account == null || !"postpaid".equals(call.account.accountType)) {
			throw ApiError.of(641, "INVOICE-1", "Sorry", "Invoices are for postpaid lines only.",
					(call.account == null ? "prospect" : call.account.accountType) + " line");
		}
		if (call.name.startsWith("invoices/")) {
			return detail(call, call.name.substring("invoices/".length()));
		}
		JsonArray list = new JsonArray();
		for (Account.Invoice invoice : call.account.invoices) {
			JsonObject json = new JsonObject();
			json.addProperty("id", invoice.id);
			json.addProperty("date", invoice.date);
			json.addProperty("amount", Format.amount(total(invoice), call.state.currency()));
			json.addProperty("status", invoice.status);
			json.addProperty("invoiceDetailUrl", "invoices/" + invoice.id);
			json.addProperty("urlType", 3);
			list.add(json);
		}
		JsonObject answer = new JsonObject();
		answer.add("invoices", list);
		answer.addProperty("nextBillDate", GetHandler.nextBillCycleDate(call.account.billCycleDay, LocalDate.now()).toString());
		return answer;
	}

	private static JsonElement detail(Call call, String id) throws ApiError {
		Account.Invoice invoice = null;
		for (Account.Invoice candidate : call.account.invoices) {
			invoice = candidate.id.equals(id) ? candidate : invoice;
		}
		if (invoice == null) {
			throw ApiError.of(641, "INVOICE-2", "Sorry", "This invoice was not found.", "no invoice " + id);
		}
		String currency = call.state.currency();
		JsonArray sections = new JsonArray();
		for (Account.InvoiceSection section : invoice.sections) {
			JsonArray categories = new JsonArray();
			double sum = 0;
			for (Account.InvoiceLine line : section.lines) {
				categories.add(amount(line.label, line.amount, currency));
				sum += line.amount;
			}
			JsonObject json = new JsonObject();
			json.add("subSectionDescription", amount(section.label, sum, currency));
			json.add("categoriesList", categories);
			sections.add(json);
		}
		JsonObject answer = new JsonObject();
		answer.add("invoiceSubsections", sections);
		answer.addProperty("status", invoice.status);
		answer.add("partialAmount", amount("Total excluding tax", sum(invoice), currency));
		answer.add("totalAmount", amount("Total including tax", total(invoice), currency));
		answer.add("invoiceUrl", url("https://www.example.com/selfcare/invoices/" + invoice.id + ".pdf", 3));
		if (invoice.status == TO_PAY) {
			answer.add("paymentUrl", url("https://www.example.com/selfcare/pay?invoice=" + invoice.id, 1));
		}
		return answer;
	}

	private static double sum(Account.Invoice invoice) {
		double sum = 0;
		for (Account.InvoiceSection section : invoice.sections) {
			for (Account.InvoiceLine line : section.lines) {
				sum += line.amount;
			}
		}
		return sum;
	}

	/** The lines' sum with the tax, rounded to the unit. */
	static double total(Account.Invoice invoice) {
		return Math.round(sum(invoice) * (1 + TAX_RATE));
	}

	private static JsonObject amount(String label, double value, String currency) {
		JsonObject json = new JsonObject();
		json.addProperty("label", label);
		json.addProperty("value", Format.amount(value, currency));
		json.addProperty("nValue", value);
		return json;
	}

	/** A link and how to open it (1: in a browser tab of the app, 3: in the browser). */
	private static JsonObject url(String url, int type) {
		JsonObject json = new JsonObject();
		json.addProperty("url", url);
		json.addProperty("urlType", type);
		return json;
	}
}
