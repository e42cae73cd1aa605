/*
 * Stand-in for the AWS Android SDK's ClientConfiguration, written from the app's calls
 * (AmazonS3Manager, AmazonS3ZipManager): the retry count and the two timeouts are kept.
 * The S3 replacement in this folder copies into a local folder, so they change nothing there.
 */
package com.amazonaws;

public class ClientConfiguration {
    private int maxErrorRetry = -1;
    private int connectionTimeout = 15000;
    private int socketTimeout = 15000;

    public int getMaxErrorRetry() { return maxErrorRetry; }
    public void setMaxErrorRetry(int maxErrorRetry) { this.maxErrorRetry = maxErrorRetry; }
    public int getConnectionTimeout() { return connectionTimeout; }
    public void setConnectionTimeout(int connectionTimeout) { this.connectionTimeout = connectionTimeout; }
    public int getSocketTimeout() { return socketTimeout; }
    public void setSocketTimeout(int socketTimeout) { this.socketTimeout = socketTimeout; }
}
