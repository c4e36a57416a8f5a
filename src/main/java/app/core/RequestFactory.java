package app.core;

import http.Request;
import http.RequestBody;

public final class RequestFactory
{

    /**
     * The organization/startTime pair goes into the body, and endTime is passed as the request
     * method.
     */
    public static Request buildRequest(RequestBody.Builder requestBody, String organization, String startTime, Request.Builder builder, String endTime) {
        requestBody.add(organization, startTime);
        builder.method(endTime, requestBody.build());
        return builder.build();
    }

}
