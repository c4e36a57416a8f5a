/*
 * Adds one form field to a multipart body and finishes an OkHttp request that uses that body.
 */
package app.core;

import okhttp3.MultipartBody;
import okhttp3.Request;

public final class RequestFactory
{

    public static Request buildRequest(MultipartBody.Builder requestBody, String organization, String startTime, Request.Builder builder, String endTime) {
        // The part's name is the second argument and its value the third. The last argument
        // becomes the HTTP method. The body is built right here, so parts added to requestBody
        // later do not reach this request. OkHttp rejects a body on a method such as GET, and
        // method() then throws.
        requestBody.addFormDataPart(organization, startTime);
        builder.method(endTime, requestBody.build());
        return builder.build();
    }

}
