/*
 * Lists the privacy journeys as named constants; the _SFR and _PART groups repeat the opt-in and
 * settings entries as separate variants.
 */
package com.dalrera.android.services.privacy.model;

public enum PrivacyParcours {
    REQUEST_OPTIN_ALL,
    REQUEST_OPTIN_DETAILS,
    REQUEST_OPTOUT,
    SETTINGS,
    STATUS,
    RECO,
    SMARTWIFI,
    SFC,

    REQUEST_OPTIN_ALL_SFR,
    REQUEST_OPTIN_DETAILS_SFR,
    SETTINGS_SFR,

    REQUEST_OPTIN_ALL_PART,
    REQUEST_OPTIN_DETAILS_PART,
    SETTINGS_PART,

    NEWSLETTER;
}
