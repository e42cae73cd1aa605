/*
 * Declares an empty class with no members, state or behavior.
 */
package com.ts.bj.libcommon.im.chat

class ChatView
