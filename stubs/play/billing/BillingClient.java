package play.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;

/**
 * Stand-in for the billing service, which no registry here serves. A purchase is a request to its
 * purchase screen, whose answer comes back to the activity's onActivityResult. It answers every
 * purchase unpaid and owns nothing, so nothing can be consumed; only code among the tests, in this
 * package, may set it to paid.
 */
public class BillingClient {

	static final String EXTRA_SKU = "sku";
	static final String EXTRA_PAID = "paid";

	static boolean paid;
	static final HashSet<String> owned = new HashSet<String>();

	public void purchase(Activity activity, String sku, int requestCode) {
		activity.startActivityForResult(new Intent(activity, BillingActivity.class).putExtra(EXTRA_SKU, sku), requestCode);
	}

	public boolean isPaid(Intent answer) {
		return answer != null && answer.getBooleanExtra(EXTRA_PAID, false);
	}

	public String getSku(Intent answer) {
		return answer.getStringExtra(EXTRA_SKU);
	}

	/**
	 * True once for each pack that was paid for.
	 */
	public boolean consume(String sku) {
		return owned.remove(sku);
	}
}
