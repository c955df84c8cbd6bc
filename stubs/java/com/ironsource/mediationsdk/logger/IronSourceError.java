// Stand-in for the ad mediation SDK's error type (ironSource 7.x surface); no ad service is reached.
package com.ironsource.mediationsdk.logger;

/**
 * An error code and message passed to the failure callbacks.
 */
public class IronSourceError {
    /**
     * No getErrorCode or getErrorMessage accessors, unlike the library's class.
     */
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
