/*
 * Defines the callbacks a login screen implements: showing and hiding a loading indicator,
 * reporting a successful account login with two flags, and opening password recovery for a given
 * login.
 */
package com.beltenia.rmcbfmplay.app.account.login;

public interface LoginView {
    void showLoading();

    void hideLoading();

    void onLoginAccountLoginSuccess(boolean googleLoginComplete, boolean logoutAfterLogin);

    void openForgotPassword(String login);

    abstract class LoginViewDefaults {
        /**
         * Calls {@link LoginView#onLoginAccountLoginSuccess} with the default value for every argument whose bit
         * is set in {@code defaultsMask}.
         */
        public static void onLoginAccountLoginSuccessDefault(LoginView loginView, boolean googleLoginComplete, boolean logoutAfterLogin, int defaultsMask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onLoginAccountLoginSuccess");
            }

            // Bit 1 forces googleLoginComplete to false and bit 2 forces logoutAfterLogin to true;
            // for example, mask 3 yields (false, true) and mask 0 passes both arguments through.
            loginView.onLoginAccountLoginSuccess((defaultsMask & 1) != 0 ? false : googleLoginComplete, (defaultsMask & 2) != 0 ? true : logoutAfterLogin);
        }
    }

}
