package mobile.mm.pay;

import android.qjsg.ayx.main.MainCanvas;
import android.qjsg.ayx.main.QJSGActivity;
import android.qjsg.ayx.save.DataManagement;
import android.qjsg.ayx.ui.Charge;
import android.qjsg.ayx.utils.Toas;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Places the game's orders with the billing SDK and credits what was paid for. Items 0..3 are the
 * yuanbao packages of Charge (PAY_GOLD), item 4 the starter pack offered in Scene and Charge.
 */
public class MMpay implements OnPurchaseListener {

	/** Starter pack (item 4): 能量水晶2个、高粱酒1个. */
	public static final int ITEM_GIFT = 4;

	/** Orders the item on its own thread, so the caller can close its dialog at once. */
	public void order(final int index) {
		// The caller's thread never waits on the billing SDK.
		new Thread() {
			public void run() {
				Purchase.getInstance().order(QJSGActivity.DEFAULT_ACTIVITY, index, MMpay.this);
			}
		}.start();
	}

	public void onBillingFinish(int item, boolean paid) {
		// An unpaid order credits nothing and saves nothing.
		if (!paid) {
			Toas.show("购买失败，未扣费。");
			return;
		}
		if (item == ITEM_GIFT) {
			DataManagement.PROPNUM[0] += 2;
			DataManagement.PROPNUM[5] += 1;
			Charge.保存买过一毛钱礼包();
		} else {
			// Any item other than ITEM_GIFT is taken as an index into PAY_GOLD, and both YUANBAO
			// slots get the same amount.
			DataManagement.YUANBAO[0] += Charge.PAY_GOLD[item];
			DataManagement.YUANBAO[1] += Charge.PAY_GOLD[item];
		}
		// Saved before the toast, so the credit is kept even if the game stops right after.
		MainCanvas.saveData();
		Toas.show("购买成功!");
	}
}
