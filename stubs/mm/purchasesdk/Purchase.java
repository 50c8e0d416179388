/*
 * Stand-in for the billing SDK (outside code; a billing service is not rebuilt here). It takes the
 * calls MainCanvas.initPay and MMpay make and always answers unpaid: no start, setting or class of
 * the program can change that. Only a test's own call to setPaidForTest makes it answer paid.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	private static final Purchase INSTANCE = new Purchase();
	private static boolean paidForTest;

	public static Purchase getInstance() {
		return INSTANCE;
	}

	/** For tests only: what the next orders are answered. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
	}

	/** Places an order for an item and answers it on the caller's thread. */
	public void order(Context context, int item, OnPurchaseListener listener) {
		listener.onBillingFinish(item, paidForTest);
	}
}
