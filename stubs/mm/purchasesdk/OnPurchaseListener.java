/*
 * Stand-in for the billing SDK's listener (outside code): what the billing service calls back with
 * the answer to an order. Only what this project uses.
 */
package mm.purchasesdk;

public interface OnPurchaseListener {

	/** The answer to order(context, item, listener): paid or not. */
	void onBillingFinish(int item, boolean paid);
}
