/*
 * Holds six strings through getter/setter pairs, with no checks or defaults; a field the answer
 * lacks stays null.
 */
package com.android.baselibrary.entity;

/**
 * The OSS upload parameters from /issue_title/uploadParameter: where and with which temporary
 * keys and security token a picture is uploaded, and the object-key prefix.
 */
public class DataBean {

    /**
     * The OSS service address the upload goes to.
     */
    private String endpoint;
    private String accessKeyId;
    /**
     * Used with accessKeyId and securityToken as one temporary credential set; the three must come
     * from the same answer.
     */
    private String accessKeySecret;
    private String securityToken;
    /**
     * The bucket the picture goes into.
     */
    private String bucketName;
    /**
     * Prefix placed before the picture's name to form its object key.
     */
    private String key;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
