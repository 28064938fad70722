/*
 * Turns params and attached files into a POST body: a url-encoded form when there are no files,
 * otherwise a multipart form with one part per param followed by one per file. When files and a
 * callback are both present, the body is wrapped so that bytes written to the network are counted
 * and reported through OkHttpUtils.sendProgress, which posts to the main thread.
 */
package com.wellaria.huolala.okhttp.request;

import com.wellaria.huolala.okhttp.OkHttpUtils;
import com.wellaria.huolala.okhttp.builder.PostFormBuilder;
import com.wellaria.huolala.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * POST of the params as a form, or as multipart/form-data when files are attached. Multipart
 * uploads report their progress to Callback.inProgress.
 */
public class PostFormRequest extends OkHttpRequest {
    private final List<PostFormBuilder.FileInput> files;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files) {
        super(url, tag, params, headers);
        this.files = files;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // With no files the body is a plain form; with no params as well, an empty form is still
        // posted.
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        for (PostFormBuilder.FileInput input : files) {
            // The content type is looked up from the file name's extension in the JDK's file-name
            // map; a name it does not know falls back to application/octet-stream.
            String type = URLConnection.getFileNameMap().getContentTypeFor(input.filename);
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            // The file body is built from the File itself, so its bytes are read when the body is
            // written, not here.
            multipart.addFormDataPart(input.key, input.filename, RequestBody.create(mediaType, input.file));
        }
        return multipart.build();
    }

    @Override
    protected RequestBody wrapRequestBody(final RequestBody requestBody, final Callback callback) {
        // Progress is only wired up for multipart uploads that have a callback; plain forms and
        // calls without a callback are sent unwrapped.
        if (callback == null || files == null || files.isEmpty()) {
            return requestBody;
        }
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                // Delegating the length keeps the Content-Length header and the total used for
                // percentages equal to the real body size.
                return requestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // If the length is unknown (-1), total is not positive, so the percentage stays 0
                // and the reported progress is 0f.
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    private long written;
                    private int lastPercent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // The bytes are passed on first and counted after, so progress never runs
                        // ahead of what the sink has accepted.
                        super.write(source, byteCount);
                        written += byteCount;
                        // Whole percent, e.g. 5,000 of 20,000 bytes written gives 25.
                        int percent = total > 0 ? (int) (written * 100 / total) : 0;
                        // Progress is posted only when the whole percent changes, so an upload
                        // posts at most about 101 main-thread messages instead of one per write;
                        // lastPercent starting at -1 makes the first write always post.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            OkHttpUtils.getInstance().sendProgress(total > 0 ? written * 1.0f / total : 0f, callback);
                        }
                    }
                };
                // Buffering the counting sink gives the inner body the BufferedSink its writeTo
                // needs.
                BufferedSink buffered = Okio.buffer(counting);
                requestBody.writeTo(buffered);
                // flush pushes the bytes still held in the buffer through the counting sink, so
                // the last chunk is both sent and counted.
                buffered.flush();
            }
        };
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
