/*
 * Stands in for LaunchStarter's Task (org.jay.launchstarter): a working replacement written from the
 * app's calls. A start-up step: run() does the work; runOnMainThread() says whether the dispatcher
 * runs it on the main thread (true) or on its background thread (false, the default).
 */
package org.jay.launchstarter;

public abstract class Task implements Runnable {

    @Override
    public abstract void run();

    public boolean runOnMainThread() {
        return false;
    }
}
