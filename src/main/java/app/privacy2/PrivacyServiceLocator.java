package app.privacy2;

import app.privacy4.PrivacyService;

public final class PrivacyServiceLocator {
    public static final PrivacyServiceLocator INSTANCE = new PrivacyServiceLocator();

    private PrivacyServiceLocator() {
    }

    /**
     * Nothing is cached; each call goes through PrivacyManager.Companion.requireInstance(), which throws until
     * the privacy manager is built.
     */
    public static PrivacyService privacyService() {
        return PrivacyManager.Companion.requireInstance().getPrivacyService();
    }
}
