/* Stand-in for Google Pay's Wallet entry point (not served by any registry here): only the members the app calls. */
package com.google.android.gms.wallet;

import android.content.Context;

import androidx.annotation.NonNull;

public final class Wallet {
    private Wallet() {
    }

    @NonNull
    public static PaymentsClient getPaymentsClient(@NonNull Context context, @NonNull WalletOptions options) {
        return new PaymentsClient(context, options);
    }

    /** Which Google Pay environment the client talks to (WalletConstants.ENVIRONMENT_*). */
    public static final class WalletOptions {
        final int environment;

        private WalletOptions(int environment) {
            this.environment = environment;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;

            @NonNull
            public Builder setEnvironment(int environment) {
                if (environment != WalletConstants.ENVIRONMENT_PRODUCTION
                        && environment != WalletConstants.ENVIRONMENT_TEST) {
                    throw new IllegalArgumentException("Invalid environment value " + environment);
                }
                this.environment = environment;
                return this;
            }

            @NonNull
            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
