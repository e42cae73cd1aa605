/*
 * Stands in for AgentWeb's DefaultWebClient (com.just.agentweb): a working replacement written from
 * the app's calls. OpenOtherPageWays says what AgentWeb does with a link another app handles
 * (a non-web scheme): ASK the user, then open it in that app.
 */
package com.just.agentweb;

public final class DefaultWebClient {
    private DefaultWebClient() {
    }

    public enum OpenOtherPageWays {
        ASK
    }
}
