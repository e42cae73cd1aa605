/*
 * Working replacement for the AWS Android SDK's S3 TransferUtility, written from the app's calls
 * (AmazonS3Manager, AmazonS3ZipManager): builder().context().s3Client().awsConfiguration().build(),
 * upload(key, file), resume(id) and cancel(id). The bucket is a local folder in the app's files,
 * files/s3/<Bucket of the "S3TransferUtility" configuration>/: an upload copies the file there
 * under its key on a background thread. Its listeners hear, on the main thread, IN_PROGRESS, the
 * bytes copied and COMPLETED; a missing or unreadable file gives FAILED, a cancel CANCELED.
 * resume(id) runs a failed or canceled transfer again.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "s3-transfer");
        t.setDaemon(true);
        return t;
    });

    private final File bucketDir;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Transfers live only in this map, unlike in the SDK, which keeps them in a database. Here,
     * resume(id) gives null for an id started by another TransferUtility.
     */
    private final Map<Integer, Transfer> transfers = new HashMap<>();

    private TransferUtility(File bucketDir) {
        this.bucketDir = bucketDir;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String key, File file) {
        Transfer transfer = new Transfer(NEXT_ID.getAndIncrement(), key, file);
        synchronized (transfers) {
            transfers.put(transfer.id, transfer);
        }
        start(transfer);
        return new TransferObserver(transfer.id, this);
    }

    /** Runs a failed or canceled transfer again; null for an unknown id. */
    public TransferObserver resume(int id) {
        Transfer transfer;
        synchronized (transfers) {
            transfer = transfers.get(id);
        }
        if (transfer == null) return null;
        if (transfer.state == TransferState.FAILED || transfer.state == TransferState.CANCELED) {
            start(transfer);
        }
        return new TransferObserver(id, this);
    }

    /** Stops a transfer that has not ended; false when there is none. */
    public boolean cancel(int id) {
        Transfer transfer;
        synchronized (transfers) {
            transfer = transfers.get(id);
        }
        if (transfer == null || transfer.state == TransferState.COMPLETED
                || transfer.state == TransferState.FAILED || transfer.state == TransferState.CANCELED) {
            return false;
        }
        transfer.canceled = true;
        return true;
    }

    void setListener(int id, TransferObserver observer, TransferListener listener) {
        Transfer transfer;
        synchronized (transfers) {
            transfer = transfers.get(id);
        }
        if (transfer == null) return;
        synchronized (transfer.listeners) {
            if (listener == null) transfer.listeners.remove(observer);
            else transfer.listeners.put(observer, listener);
        }
    }

    private void start(Transfer transfer) {
        transfer.canceled = false;
        transfer.state = TransferState.WAITING;
        EXECUTOR.execute(() -> copy(transfer));
    }

    private void copy(Transfer transfer) {
        File source = transfer.file;
        if (source == null || !source.isFile() || !source.canRead() || bucketDir == null) {
            report(transfer, TransferState.FAILED);
            return;
        }
        report(transfer, TransferState.IN_PROGRESS);
        File target = new File(bucketDir, transfer.key);
        File parent = target.getParentFile();
        if (parent != null) parent.mkdirs();
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[256 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (transfer.canceled) break;
                out.write(buf, 0, n);
                done += n;
                long current = done;
                main.post(() -> forEachListener(transfer, l -> l.onProgressChanged(transfer.id, current, total)));
            }
        } catch (IOException e) {
            target.delete();
            report(transfer, TransferState.FAILED);
            return;
        }
        if (transfer.canceled) {
            target.delete();
            report(transfer, TransferState.CANCELED);
        } else {
            report(transfer, TransferState.COMPLETED);
        }
    }

    private void report(Transfer transfer, TransferState state) {
        transfer.state = state;
        main.post(() -> forEachListener(transfer, l -> l.onStateChanged(transfer.id, state)));
    }

    private interface Call {
        void on(TransferListener listener);
    }

    /** Calls each distinct listener of the transfer once, whichever observers it was set through. */
    private static void forEachListener(Transfer transfer, Call call) {
        List<TransferListener> distinct = new ArrayList<>();
        synchronized (transfer.listeners) {
            Map<TransferListener, Boolean> seen = new IdentityHashMap<>();
            for (TransferListener l : transfer.listeners.values()) {
                if (seen.put(l, Boolean.TRUE) == null) distinct.add(l);
            }
        }
        for (TransferListener l : distinct) call.on(l);
    }

    private static final class Transfer {
        final int id;
        final String key;
        final File file;
        final Map<TransferObserver, TransferListener> listeners = new LinkedHashMap<>();
        volatile TransferState state = TransferState.WAITING;
        volatile boolean canceled;

        Transfer(int id, String key, File file) {
            this.id = id;
            this.key = key;
            this.file = file;
        }
    }

    public static class Builder {
        private Context context;
        private AWSConfiguration configuration;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        /** The S3 client is taken as given: the local folder needs none of its settings. */
        public Builder s3Client(AmazonS3Client client) {
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        /**
         * The SDK's builder throws when no S3 client was set; this one refuses only a missing
         * context.
         */
        public TransferUtility build() {
            if (context == null) throw new IllegalArgumentException("TransferUtility needs a context");
            JSONObject section = configuration == null ? null : configuration.optJsonObject("S3TransferUtility");
            String bucket = section == null ? "" : section.optString("Bucket");
            // Without a Bucket no folder is set, and every upload ends FAILED on the copy thread.
            // The SDK's upload(key, file) throws at once when no default bucket is configured.
            File dir = bucket.isEmpty() ? null : new File(new File(context.getFilesDir(), "s3"), bucket);
            return new TransferUtility(dir);
        }
    }
}
