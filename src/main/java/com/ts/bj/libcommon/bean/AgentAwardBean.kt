/*
 * Wraps a list of AgentAwardListItemBean as a Serializable BaseData record.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class AgentAwardBean(
    var list: List<AgentAwardListItemBean>
) : BaseData(), Serializable
