/*
 * Carries the outcome of an ad load: either a failure exception, or the request, configuration and
 * response of a success.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import adrequest.AdConfiguration;
import adrequest.AdRequestData;
import adresponse.AdRequestDataImpl;
import adresponse.ResponseData;

public final class AdLoadResult {
    public AdConfiguration configuration;
    public VungleException exception;
    public AdRequestData request;
    public ResponseData responseData;

    /**
     * Failure shape: request, configuration and responseData stay null.
     */
    public AdLoadResult(VungleException vungleException) {
        this.exception = vungleException;
    }

    /**
     * Success shape: exception stays null, so checking it for null tells the two shapes apart.
     */
    public AdLoadResult(AdRequestDataImpl request, AdConfiguration adConfiguration, ResponseData responseData) {
        this.request = request;
        this.configuration = adConfiguration;
        this.responseData = responseData;
    }
}
