/*
 * Stand-in for the AWS Android SDK's credentials provider type, written from the app's calls: the
 * app only holds the mobile client under this type and hands it to AmazonS3Client. The local S3
 * replacement needs no credentials, so the type has no members.
 */
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
