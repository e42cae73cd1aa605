/*
 * Reads the Agora app key from EnvManager on every access of agoraAppId.
 */
package com.ts.bj.module.agora

import com.ts.bj.libcommon.env.EnvManager

class AgoraModel {

    val agoraAppId: String
        get() {
            return EnvManager.instances.getAgoraAppKey()
        }

}
