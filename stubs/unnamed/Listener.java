package unnamed;

/**
 * Stand-in for the purchase SDK's answer callback (the SDK is not served anywhere): the purchase
 * screen calls onResult with true when the purchase went through and false when it did not.
 */
public interface Listener {
	void onResult(boolean accepted);
}
