/*
 * Maps each constant to a MIME string; BINARY is application/octet-stream, the type UploadTest
 * expects when no type is given.
 */
package io.github.belroZo.core;

/**
 * @Description 文件类型
 **/
public enum MediaType {
    BINARY("application/octet-stream");

    private final String contentType;

    MediaType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
