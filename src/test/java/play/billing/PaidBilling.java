package play.billing;

/**
 * Test code only: sets the billing stand-in to answer purchases as paid.
 */
public class PaidBilling {

	public static void set(boolean paid) {
		BillingClient.paid = paid;
	}
}
