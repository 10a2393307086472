package com.dalrera.android.services.account.sfr.remote.data;

import kn.Exported;
import kn.JsonKey;

/**
 * Wrapper for the single top-level "ficheAccountManagerAndroid" object; if that key is missing the
 * content is null.
 */
public class UpsLightResponse {

    @Exported
    @JsonKey("ficheAccountManagerAndroid")
    private UpsLightContent ficheAccountManagerAndroid;

    public UpsLightContent getFicheAccountManagerAndroid() {
        return ficheAccountManagerAndroid;
    }

    public void setFicheAccountManagerAndroid(UpsLightContent ficheAccountManagerAndroid) {
        this.ficheAccountManagerAndroid = ficheAccountManagerAndroid;
    }
}
