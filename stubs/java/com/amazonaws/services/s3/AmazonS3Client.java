/*
 * Stand-in for the AWS Android SDK's S3 client, written from the app's calls: built from a
 * credentials provider, a region and a ClientConfiguration, then handed to TransferUtility.
 * It keeps them; the transfers themselves are done by this folder's local TransferUtility.
 */
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {
    private final AWSCredentialsProvider credentialsProvider;
    private final Region region;
    private final ClientConfiguration configuration;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, Region region, ClientConfiguration configuration) {
        this.credentialsProvider = credentialsProvider;
        this.region = region;
        this.configuration = configuration;
    }

}
