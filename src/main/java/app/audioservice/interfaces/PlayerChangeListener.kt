/*
 * Callback contract that hands a media3 Player to the implementer through onPlayerChanged.
 */
package app.audioservice.interfaces

import androidx.media3.common.Player

interface PlayerChangeListener {
    fun onPlayerChanged(player: Player)

}
