package com.minolin.tapsdk.utils

/**
 * Errors the SDK reports to the app, with the code and message of the TRError it sends.
 */
enum class TapErrorCodes(val code: Int, val errorMessage: String) {
    SDK_NOT_READY(1, "The SDK is not ready"),
    NO_INTERNET_CONNECTION(2, "No internet connection"),
    MISSING_USER_IDENTIFIER(3, "The user identifier is missing"),
    NETWORK_ERROR(4, "Network error"),
    NOT_INITIALIZED(5, "The SDK is not initialized"),
    UNABLE_TO_DECODE(6, "Unable to decode the data"),
    MISSING_ATTRIBUTE(7, "A required attribute is missing"),
    SERVICE_UNAVAILABLE(8, "The service is unavailable"),
}
