package com.wellaria.huolala.okhttp.builder;

import com.wellaria.huolala.okhttp.request.PostFormRequest;
import com.wellaria.huolala.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * POST builder: a form of the params, or multipart/form-data once a file is added.
 */
public class PostFormBuilder extends OkHttpRequestBuilder implements HasParamsable {
    private final List<FileInput> files = new ArrayList<>();

    /**
     * Adds file as the part name, sent with the given file name.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files).build();
    }

    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
