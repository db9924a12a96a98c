package play.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the billing service's purchase screen: answers at once, unpaid unless a test set
 * the billing stand-in to paid, in which case the pack is owned until it is consumed.
 */
public class BillingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sku = getIntent().getStringExtra(BillingClient.EXTRA_SKU);
		if (BillingClient.paid) {
			BillingClient.owned.add(sku);
		}
		setResult(RESULT_OK, new Intent().putExtra(BillingClient.EXTRA_SKU, sku)
				.putExtra(BillingClient.EXTRA_PAID, BillingClient.paid));
		finish();
	}
}
