// Stand-in for xUtils 2 RequestParams (com.lidroid.xutils.http.RequestParams): the body parts of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {

    private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private int parts;

    /** Adds a file part named name, sent with the file's own name. */
    public void addBodyParameter(String name, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        multipart.addFormDataPart(name, file.getName(),
                RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
        parts++;
    }

    /** The multipart/form-data body of the parameters added so far (an empty body when there are none). */
    public RequestBody getEntity() {
        return parts == 0 ? RequestBody.create(null, new byte[0]) : multipart.build();
    }
}
