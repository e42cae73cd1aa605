/*
 * What HorVideoLayoutManager tells its listener (RecommAnchorActivity) while the host pages
 * through the recommended video cards: the first card is laid out, a card left the window (and
 * which way the list moved), and the snapped card should start playing (and whether it is the last).
 */
package com.jalrivio.module.recomm

interface VideoPlayCallback {
    fun onInitComplete()

    fun onPageRelease(isNext: Boolean, position: Int)

    fun onStartPlay(position: Int, isBottom: Boolean)
}
