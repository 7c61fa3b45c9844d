/*
 * Builds the server URLs used by the rest of the code. The redirect, reward and billing getters
 * each pick the host from isProduction: GLOBAL when it is true, LOCAL when it is false. The first
 * two getters also append a fresh Digest.getDigest() value on every call.
 */
package jp.co.landerex;

public class DefaultConfig {
	public static final String TEST_URL = "http://192.168.1.42/reward_system/reward_api/public/web/redirect/";
	public static final String PRODUCTION_URL = "http://203.0.113.10/tr/redirect/";
	public static final String REWARD_TEST_URL = "http://192.168.1.42/reward_system/reward_api/public/web/reward/";
	public static final String REWARD_PRODUCTION_URL = "http://203.0.113.10/tr/reward/";
	public static final String BILLING_TEST_URL = "http://192.168.1.42/reward_system/reward_api/public/web/request/billing.php?";
	public static final String BILLING_PRODUCTION_URL = "http://203.0.113.10/tr/request/billing.php?";

	private static final String LOCAL = "http://192.168.1.42";
	/**
	 * A system property can override this host. IntroductionActivity builds its URLs from GLOBAL
	 * directly, so those URLs do not depend on isProduction.
	 */
	static final String GLOBAL = System.getProperty("landerex.server", "http://203.0.113.10");

	//true is PRODDUCTION.
	public static final boolean isProduction = true;

	public static String getSDKRedirectURL(String mak){
		if(isProduction)
			return GLOBAL + "/tr/redirect/?a=" + mak + "&d=" + Digest.getDigest();
		else
			return LOCAL + "/tr/redirect/?a=" + mak + "&d=" + Digest.getDigest();

	}

	public static String getRewardRedirectURL(String mak, String uid){
		if(isProduction)
			return GLOBAL + "/tr/reward/?digest=" + Digest.getDigest() + "&mak=" + mak + "&uid=" + uid;
		else
			return LOCAL + "/tr/reward/?digest=" + Digest.getDigest() + "&mak=" + mak + "&uid=" + uid;

	}

	/**
	 * The returned URL ends in '?', so callers append an encoded query string directly, as
	 * postBillingData does.
	 */
	public static String getBillingRequestURL(){
		if(isProduction)
			return GLOBAL + "/tr/request/billing.php?";
		else
			return LOCAL + "/tr/request/billing.php?";
	}
}
